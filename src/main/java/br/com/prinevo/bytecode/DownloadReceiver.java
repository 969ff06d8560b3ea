/*
 * Turns DownloadManager broadcasts into calls on the library's download command. It reaches the
 * command through the Medescope singleton, which is created here if the process was started only
 * to receive the broadcast.
 */
package br.com.prinevo.bytecode;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.prinevo.bytecode.service.impl.DMDownloadCommand;

/**
 * Hands DownloadManager's ACTION_DOWNLOAD_COMPLETE and ACTION_NOTIFICATION_CLICKED to the download
 * command, a clicked notification's ids as String[].
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = new Bundle();
        // Only a notification click carries this extra. For a completed download it is null, and
        // the command gets an empty bundle.
        long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
        if (ids != null) {
            String[] names = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // The command keys downloads by string, so ids {7, 9} become {"7", "9"}.
                names[i] = String.valueOf(ids[i]);
            }
            extras.putStringArray(DMDownloadCommand.EXTRA_IDS, names);
        }
        Medescope.getInstance(context).downloadCommand.executeCommand(intent.getAction(), extras);
    }
}
