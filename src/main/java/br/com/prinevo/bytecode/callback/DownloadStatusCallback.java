/*
 * Its methods match one to one the events that BroadcastCommunicationService sends and decodes in
 * deliver.
 */
package br.com.prinevo.bytecode.callback;

/**
 * A subscriber's view of one download's events, delivered on the main thread.
 */
public interface DownloadStatusCallback {
    /**
     * Sent when enqueue refuses an id that is still stored, or when a tracked id has no row left
     * in DownloadManager.
     */
    void onDownloadNotEnqueued(String downloadId);

    /**
     * @param reason the reason, as translated by the download's {@code DownloadInfoWrapper}
     */
    void onDownloadPaused(String downloadId, int reason);

    /**
     * @param progress the percentage done, 0..100
     */
    void onDownloadInProgress(String downloadId, int progress);

    void onDownloadOnFinishedWithSuccess(String downloadId, String path, String mimeType);

    /**
     * reason is the translated reason. data is the download's local path when DownloadManager
     * reported one, else null.
     */
    void onDownloadOnFinishedWithError(String downloadId, int reason, String data);

    void onDownloadCancelled(String downloadId);
}
