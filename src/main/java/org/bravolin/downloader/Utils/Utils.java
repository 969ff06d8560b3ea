/*
 * Small static helpers: error logging, a MIME lookup by file extension, and a short snack bar.
 */
package org.bravolin.downloader.Utils;

import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

public class Utils {

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * The MIME type of the path's extension, or null when it has none or it is unknown.
     */
    public static String getMimeTypeFromPath(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so "/a.b/file" has no extension and
        // gives null.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        // Lower-casing lets "Clip.MP4" find the "mp4" entry.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
