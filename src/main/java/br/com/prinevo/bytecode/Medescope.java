/*
 * Owns the one DMDownloadCommand, built over a DMDownloadService and a
 * BroadcastCommunicationService, and passes enqueue and cancel straight to it. Status flows back
 * the other way: the command broadcasts inside the app under an action ending in the download id.
 * subscribeStatus registers a receiver for that action, which decodes each broadcast into a
 * callback call. Every subscription also starts the command's poll, so downloads remembered in
 * preferences from an earlier run report again once someone listens.
 */
package br.com.prinevo.bytecode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

import br.com.prinevo.bytecode.callback.DownloadStatusCallback;
import br.com.prinevo.bytecode.model.DownloadRequest;
import br.com.prinevo.bytecode.service.DownloadCommand;
import br.com.prinevo.bytecode.service.impl.BroadcastCommunicationService;
import br.com.prinevo.bytecode.service.impl.DMDownloadCommand;
import br.com.prinevo.bytecode.service.impl.DMDownloadService;

/**
 * The library's entry point, one per application: enqueues and cancels downloads and delivers
 * each download's events to its subscriber.
 */
public class Medescope {
    private static Medescope instance;

    /**
     * Package-private so DownloadReceiver can hand system broadcasts to this same command.
     */
    final DownloadCommand downloadCommand;
    /**
     * Holds one receiver per download id, so that a new subscription for that id can unregister
     * the receiver it replaces.
     */
    private final Map<String, BroadcastReceiver> receivers = new HashMap<String, BroadcastReceiver>();

    private Medescope(Context context) {
        downloadCommand = new DMDownloadCommand(new DMDownloadService(context),
                new BroadcastCommunicationService(context));
    }

    public static synchronized Medescope getInstance(Context context) {
        if (instance == null) {
            // The application context is kept because the static singleton outlives any activity
            // that is passed in.
            instance = new Medescope(context.getApplicationContext());
        }
        return instance;
    }

    public void enqueue(DownloadRequest downloadRequest) {
        downloadCommand.enqueue(downloadRequest);
    }

    /**
     * Delivers the download's events to callback on the main thread, in place of any callback
     * subscribed for that id before.
     */
    public void subscribeStatus(Activity activity, final String downloadId, final DownloadStatusCallback callback) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        BroadcastReceiver previous = receivers.get(downloadId);
        if (previous != null) {
            manager.unregisterReceiver(previous);
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BroadcastCommunicationService.deliver(downloadId, intent, callback);
            }
        };
        receivers.put(downloadId, receiver);
        // The filter matches only this id's action: id "42" hears ACTION_STATUS + "42" and no
        // other download's events.
        manager.registerReceiver(receiver, new IntentFilter(BroadcastCommunicationService.ACTION_STATUS + downloadId));
        downloadCommand.startCommand();
    }

    public void cancel(String downloadId) {
        downloadCommand.cancelAction(downloadId);
    }
}
