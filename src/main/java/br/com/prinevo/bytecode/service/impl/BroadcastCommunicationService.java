/*
 * Implements CommunicationService by packing each event into a local Intent that carries an event
 * code, one int value and up to two strings. send is the only producer and the static deliver is
 * the only consumer, so both must agree on the extras and the codes. Medescope registers one
 * receiver per download, and that receiver calls deliver.
 */
package br.com.prinevo.bytecode.service.impl;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.prinevo.bytecode.callback.DownloadStatusCallback;
import br.com.prinevo.bytecode.service.CommunicationService;

/**
 * Broadcasts each event inside the app under the action ACTION_STATUS + the download id.
 */
public class BroadcastCommunicationService implements CommunicationService {
    /**
     * Ends with a dot, so appending the id gives each download its own action.
     */
    public static final String ACTION_STATUS = "br.com.prinevo.bytecode.STATUS.";
    private static final String EXTRA_EVENT = "event";
    private static final String EXTRA_VALUE = "value";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_MIME = "mime";
    /**
     * These event codes travel in EXTRA_EVENT, and deliver switches on the same constants, so
     * changing a code changes both sides.
     */
    private static final int NOT_ENQUEUED = 0;
    private static final int PROGRESS = 1;
    private static final int PAUSED = 2;
    private static final int SUCCESS = 3;
    private static final int ERROR = 4;
    private static final int CANCELLED = 5;

    private final Context context;

    public BroadcastCommunicationService(Context context) {
        this.context = context;
    }

    @Override
    public void showDownloadQueue() {
        // The new-task flag is needed because the context here is the application context, not an
        // activity.
        context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void sendDownloadStatusNotEnqueue(String downloadId) {
        send(downloadId, NOT_ENQUEUED, 0, null, null);
    }

    @Override
    public void sendFinishWithSuccessBroadcastData(String downloadId, String path, String mime) {
        send(downloadId, SUCCESS, 0, path, mime);
    }

    @Override
    public void sendFinishWithErrorBroadcastData(String downloadId, int status, String msg) {
        // The error message travels in the path extra and comes back from deliver as the data
        // argument.
        send(downloadId, ERROR, status, msg, null);
    }

    @Override
    public void sendDownloadStatusProgress(String downloadId, int percentage) {
        send(downloadId, PROGRESS, percentage, null, null);
    }

    @Override
    public void sendDownloadStatusPaused(String downloadId, int status) {
        send(downloadId, PAUSED, status, null, null);
    }

    @Override
    public void sendCancelled(String downloadId) {
        send(downloadId, CANCELLED, 0, null, null);
    }

    private void send(String downloadId, int event, int value, String path, String mime) {
        // Null path and MIME are put too, so the receiving side reads them back as null.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_STATUS + downloadId)
                .putExtra(EXTRA_EVENT, event).putExtra(EXTRA_VALUE, value)
                .putExtra(EXTRA_PATH, path).putExtra(EXTRA_MIME, mime));
    }

    /**
     * Hands one status broadcast of the download to the callback's method for its event.
     */
    public static void deliver(String downloadId, Intent intent, DownloadStatusCallback callback) {
        // Events that carry no value, such as cancelled, send 0, which matches this default.
        int value = intent.getIntExtra(EXTRA_VALUE, 0);
        String path = intent.getStringExtra(EXTRA_PATH);
        // -1 matches no case, so an intent without an event code is ignored.
        switch (intent.getIntExtra(EXTRA_EVENT, -1)) {
            case NOT_ENQUEUED:
                callback.onDownloadNotEnqueued(downloadId);
                break;
            case PROGRESS:
                callback.onDownloadInProgress(downloadId, value);
                break;
            case PAUSED:
                callback.onDownloadPaused(downloadId, value);
                break;
            case SUCCESS:
                callback.onDownloadOnFinishedWithSuccess(downloadId, path, intent.getStringExtra(EXTRA_MIME));
                break;
            case ERROR:
                callback.onDownloadOnFinishedWithError(downloadId, value, path);
                break;
            case CANCELLED:
                callback.onDownloadCancelled(downloadId);
                break;
        }
    }
}
