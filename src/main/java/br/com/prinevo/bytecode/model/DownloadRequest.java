/*
 * An immutable value passed from Medescope.enqueue through DMDownloadCommand, which unpacks it
 * into the arguments of DMDownloadService.enqueue.
 */
package br.com.prinevo.bytecode.model;

import java.util.Map;

/**
 * What to download: the file at url, saved as downloadPath/fileName under the app's own id.
 */
public class DownloadRequest {
    /**
     * The key under which DownloadManager's id is stored. Enqueuing another request while this id
     * is still stored fails and reports not enqueued.
     */
    private final String id;
    private final String url;
    private final String titleForNotifier;
    private final String downloadPath;
    /**
     * Used twice on enqueue: as the saved file's name and as the description shown under the
     * title.
     */
    private final String fileName;
    private final boolean allowScanningByMediaScanner;
    /**
     * May be null, meaning no extra headers. Otherwise each entry becomes one request header.
     */
    private final Map<String, String> httpHeaders;

    public DownloadRequest(String id, String url, String titleForNotifier, String downloadPath,
                           String fileName, boolean allowScanningByMediaScanner,
                           Map<String, String> httpHeaders) {
        this.id = id;
        this.url = url;
        this.titleForNotifier = titleForNotifier;
        this.downloadPath = downloadPath;
        this.fileName = fileName;
        this.allowScanningByMediaScanner = allowScanningByMediaScanner;
        this.httpHeaders = httpHeaders;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitleForNotifier() {
        return titleForNotifier;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isAllowScanningByMediaScanner() {
        return allowScanningByMediaScanner;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }
}
