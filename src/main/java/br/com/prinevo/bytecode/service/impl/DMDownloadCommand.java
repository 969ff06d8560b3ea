/*
 * Sits between the public API and DMDownloadService. enqueue and cancel go to the service and
 * report their outcome. Both a main-thread poll and the system's completion broadcast run
 * checkDownloads, which turns each tracked download's state into one event. A finished download is
 * reported once and then cleaned up, and this is what lets the poll find no ids left and stop.
 */
package br.com.prinevo.bytecode.service.impl;

import android.app.DownloadManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import br.com.prinevo.bytecode.model.DownloadInfo;
import br.com.prinevo.bytecode.model.DownloadRequest;
import br.com.prinevo.bytecode.service.CommunicationService;
import br.com.prinevo.bytecode.service.DownloadCommand;

/**
 * Drives a {@link DMDownloadService} and reports to a {@link CommunicationService}. Between
 * startCommand and shutdownCommand it polls the downloads in progress each second on the main
 * thread; the poll stops itself when none is left.
 */
public class DMDownloadCommand implements DownloadCommand {
    /**
     * The extra under which executeCommand takes a notification's ids, as String[].
     */
    public static final String EXTRA_IDS = "ids";
    private static final long POLL_INTERVAL_MS = 1000;

    private final DMDownloadService downloadService;
    private final CommunicationService communicationService;
    /**
     * All polling, and so every status event it triggers, runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keeps poll from being posted twice; otherwise each subscribe or enqueue would add another
     * one-second loop.
     */
    private boolean polling;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkDownloads();
            // Checked after checkDownloads, so a download that just finished and was cleaned up
            // counts as gone. For example, if the only download succeeds, the set is empty and the
            // poll stops.
            if (downloadService.getIds().isEmpty()) {
                shutdownCommand();
            } else {
                // Re-posting itself continues the loop one second after each check ends.
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    public DMDownloadCommand(DMDownloadService downloadService, CommunicationService communicationService) {
        this.downloadService = downloadService;
        this.communicationService = communicationService;
    }

    @Override
    public void startCommand() {
        if (!polling) {
            polling = true;
            // The first check runs one interval later, not at once.
            handler.postDelayed(poll, POLL_INTERVAL_MS);
        }
    }

    @Override
    public void shutdownCommand() {
        polling = false;
        // Removing the pending callback stops the loop even if a run is already queued.
        handler.removeCallbacks(poll);
    }

    @Override
    public void cancelAction(String id) {
        if (downloadService.cancel(id)) {
            // Sent only when the id was still tracked; cancelling an unknown or already finished
            // id sends nothing.
            communicationService.sendCancelled(id);
        }
    }

    @Override
    public void enqueue(DownloadRequest request) {
        if (downloadService.enqueue(request.getFileName(), request.getId(), request.getUrl(),
                request.getTitleForNotifier(), request.getDownloadPath(), request.getFileName(),
                request.isAllowScanningByMediaScanner(), request.getHttpHeaders())) {
            // Success only starts the poll. The first event for this download is a progress or
            // finish from the next check.
            startCommand();
        } else {
            communicationService.sendDownloadStatusNotEnqueue(request.getId());
        }
    }

    @Override
    public void clickNotificationAction(String[] ids) {
        downloadService.notificationClicked(ids);
        communicationService.showDownloadQueue();
    }

    @Override
    public void finishAction(String id, DownloadInfo downloadInfo) {
        if (downloadInfo.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            communicationService.sendFinishWithSuccessBroadcastData(id, downloadInfo.getPath(), downloadInfo.getMime());
        } else {
            // The error event carries the translated reason, with the path as its data.
            communicationService.sendFinishWithErrorBroadcastData(id, downloadInfo.getReason(), downloadInfo.getPath());
        }
        // Cleaning up after reporting keeps the next check from reporting the same finish again.
        downloadService.cleanupId(id);
    }

    @Override
    public void executeCommand(String action, Bundle extras) {
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            clickNotificationAction(extras.getStringArray(EXTRA_IDS));
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // Completion is checked at once instead of waiting for the next tick. This also runs
            // when polling has stopped.
            checkDownloads();
        }
    }

    /**
     * Reports each download in progress and finishes those that have ended; an id that
     * DownloadManager no longer knows is reported not enqueued and dropped.
     */
    private void checkDownloads() {
        // getIds returns a copy, so cleanupId inside the loop does not change the set being
        // iterated.
        for (String id : downloadService.getIds()) {
            DownloadInfo info = downloadService.getDownloadInfo(id);
            if (info == null) {
                downloadService.cleanupId(id);
                communicationService.sendDownloadStatusNotEnqueue(id);
            } else if (info.getStatus() == DownloadManager.STATUS_SUCCESSFUL
                    || info.getStatus() == DownloadManager.STATUS_FAILED) {
                finishAction(id, info);
            } else if (info.getStatus() == DownloadManager.STATUS_PAUSED) {
                communicationService.sendDownloadStatusPaused(id, info.getReason());
            } else {
                // Any state other than finished, paused or missing is reported as progress.
                communicationService.sendDownloadStatusProgress(id, info.getProgress());
            }
        }
    }
}
