/*
 * Builds a two-button dialog and reports the chosen button to the caller's handler as an empty
 * message. The deletion itself is left to whoever owns the handler.
 */
package org.bravolin.downloader.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import org.bravolin.downloader.R;

/**
 * Asks how to delete a download and sends the answer to the handler: what 0 removes it from the
 * list, what 1 deletes its file too.
 */
public class DeleteDownloadFilePopup extends AlertDialog {

    public DeleteDownloadFilePopup(Context context, final Handler handler) {
        super(context);
        setMessage(context.getString(R.string.delete_download_message));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.remove_from_list), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The remove-from-list button sends what 0.
                handler.sendEmptyMessage(0);
            }
        });
        setButton(BUTTON_POSITIVE, context.getString(R.string.delete_file), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete-file button sends what 1. Closing the dialog any other way sends no
                // message.
                handler.sendEmptyMessage(1);
            }
        });
    }
}
