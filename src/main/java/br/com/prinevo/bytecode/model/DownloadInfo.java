/*
 * An immutable snapshot built by DMDownloadService.getDownloadInfo from one DownloadManager row.
 * DMDownloadCommand reads it to choose which event to send.
 */
package br.com.prinevo.bytecode.model;

/**
 * A download's state: its status and reason as the DownloadInfoWrapper gives them, the percentage
 * done, and the local file's path and MIME type once known.
 */
public class DownloadInfo {
    private final int status;
    private final int reason;
    /**
     * It is 0 while the total size is unknown. Otherwise it is the bytes so far times 100, divided
     * by the total and truncated.
     */
    private final int progress;
    /**
     * Null until DownloadManager reports a local URI.
     */
    private final String path;
    private final String mime;

    public DownloadInfo(int status, int reason, int progress, String path, String mime) {
        this.status = status;
        this.reason = reason;
        this.progress = progress;
        this.path = path;
        this.mime = mime;
    }

    public int getStatus() {
        return status;
    }

    public int getReason() {
        return reason;
    }

    public int getProgress() {
        return progress;
    }

    public String getPath() {
        return path;
    }

    public String getMime() {
        return mime;
    }
}
