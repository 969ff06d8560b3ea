package br.com.prinevo.bytecode.service;

import br.com.prinevo.bytecode.model.DownloadInfo;

import java.util.Map;

/**
 * Communicate with the download system
 */
public interface DownloadService {

    /**
     * Shutdown the download system
     */
    void shutdown();

    /**
     * Enqueue new download
     *
     * @param id               the id
     * @param url              the url
     * @param titleForNotifier the title to show on the notifier
     * @return true if enqueued/false already enqueued
     */
    boolean enqueue(final String downloadRequest,
                           final String id,
                           final String url,
                           final String titleForNotifier,
                           final String downloadPath,
                           final String filename,
                           final boolean allowScanningByMediaScanner,
                           final Map<String, String> httpHeaders);

    /**
     * Cancel the download with the given id
     *
     * @param id the id
     * @return true if canceled/false already canceled
     */
    boolean cancel(final String id);


    /**
     * Handles a click on the notification of the given downloads
     *
     * @param ids the ids array whose had notifications notified
     */
    void notificationClicked(final String[] ids);

    /**
     * Returns the info of a download
     *
     * @param downloadId the downloadId
     * @return the download info
     */
    DownloadInfo getDownloadInfo(final String downloadId);

    /**
     * Cleans up any download info related to this id
     *
     * @param id the id
     */
    void cleanupId(final String id);
}
