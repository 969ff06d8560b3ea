/*
 * Turns the library's string ids into DownloadManager requests and queries. enqueue stores the
 * returned id under the library's id. cancel and getDownloadInfo look it up, and cleanupId forgets
 * it. getDownloadInfo reads one DownloadManager row and turns it into status, reason, a
 * percentage, a local path and a MIME type.
 */
package br.com.prinevo.bytecode.service.impl;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import br.com.prinevo.bytecode.model.DownloadInfo;
import br.com.prinevo.bytecode.service.DownloadService;
import br.com.prinevo.bytecode.wrapper.impl.DMDownloadInfoWrapper;

/**
 * Downloads through Android's DownloadManager. The map from the library's ids to DownloadManager's
 * ids is kept in shared preferences, so it survives a restart; an id stays in it until cleaned up.
 */
public class DMDownloadService implements DownloadService {
    private static final String PREFERENCES = "medescope_download_ids";

    private final DownloadManager downloadManager;
    private final SharedPreferences ids;
    private final DMDownloadInfoWrapper wrapper = new DMDownloadInfoWrapper();

    public DMDownloadService(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ids = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public void shutdown() {
        // DownloadManager is a system service: there is nothing of ours to release.
    }

    /**
     * downloadRequest is shown as the description under the title on the notifier.
     */
    @Override
    public boolean enqueue(String downloadRequest, String id, String url, String titleForNotifier,
                           String downloadPath, String filename,
                           boolean allowScanningByMediaScanner, Map<String, String> httpHeaders) {
        // A stored id refuses the request without touching DownloadManager.
        if (ids.contains(id)) {
            return false;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(titleForNotifier);
        request.setDescription(downloadRequest);
        request.setDestinationUri(Uri.fromFile(new File(downloadPath, filename)));
        if (allowScanningByMediaScanner) {
            request.allowScanningByMediaScanner();
        }
        if (httpHeaders != null) {
            for (Map.Entry<String, String> header : httpHeaders.entrySet()) {
                request.addRequestHeader(header.getKey(), header.getValue());
            }
        }
        // apply writes in the background but updates the in-memory preferences at once, so a
        // following contains or getIds already sees the id.
        ids.edit().putLong(id, downloadManager.enqueue(request)).apply();
        return true;
    }

    @Override
    public boolean cancel(String id) {
        if (!ids.contains(id)) {
            return false;
        }
        // The -1 default is never used, because contains was checked just above.
        downloadManager.remove(ids.getLong(id, -1));
        cleanupId(id);
        return true;
    }

    @Override
    public void notificationClicked(String[] ids) {
        // DownloadManager updates its own notifications.
    }

    @Override
    public DownloadInfo getDownloadInfo(String downloadId) {
        if (!ids.contains(downloadId)) {
            return null;
        }
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(ids.getLong(downloadId, -1)));
        try {
            // An empty cursor means DownloadManager has no row for this id. The caller treats the
            // null result as not enqueued.
            if (!cursor.moveToFirst()) {
                return null;
            }
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String path = localUri == null ? null : Uri.parse(localUri).getPath();
            // The MIME type comes from the path's extension, lower-cased: ".../Clip.MP4" looks up
            // "mp4".
            String mime = path == null ? null : MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
            // The multiplication is done in long before dividing. 250 of 1000 bytes gives 25, and
            // a total of zero or less gives 0.
            return new DownloadInfo(
                    wrapper.translateStatus(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))),
                    wrapper.translateReason(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))),
                    total > 0 ? (int) (soFar * 100 / total) : 0, path, mime);
        } finally {
            // Closing in finally releases the cursor on every return path, including the early
            // null.
            cursor.close();
        }
    }

    @Override
    public void cleanupId(String id) {
        ids.edit().remove(id).apply();
    }

    /**
     * The ids enqueued and not yet cleaned up.
     */
    public Set<String> getIds() {
        // The keys are the library ids stored by enqueue. The copy lets callers remove ids while
        // they iterate.
        return new HashSet<String>(ids.getAll().keySet());
    }
}
