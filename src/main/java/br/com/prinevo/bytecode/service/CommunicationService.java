/*
 * Declares the callbacks a download backend uses to report each download's lifecycle by id: not
 * enqueued, progress, pause, success with path and MIME type, error, cancellation.
 */
package br.com.prinevo.bytecode.service;

public interface CommunicationService {

    void showDownloadQueue();

    void sendDownloadStatusNotEnqueue(String downloadId);

    void sendFinishWithSuccessBroadcastData(String downloadId, String path, String mime);

    void sendFinishWithErrorBroadcastData(String downloadId, int status, String msg);

    void sendDownloadStatusProgress(String downloadId, int percentage);

    void sendDownloadStatusPaused(String downloadId, int status);

    void sendCancelled(String downloadId);
}
