/*
 * Declares the operations that drive the download service: start and shut it down, enqueue a
 * request, cancel, handle notification clicks, record a finish, and dispatch an action with
 * extras.
 */
package br.com.prinevo.bytecode.service;

import android.os.Bundle;

import br.com.prinevo.bytecode.model.DownloadInfo;
import br.com.prinevo.bytecode.model.DownloadRequest;

/**
 * Commands that drive the {@link DownloadService}
 */
public interface DownloadCommand {
    void startCommand();

    void shutdownCommand();

    void cancelAction(String id);

    void enqueue(DownloadRequest downloadRequest);

    void clickNotificationAction(String[] ids);

    void finishAction(String id, DownloadInfo downloadInfo);

    void executeCommand(String action, Bundle extras);
}
