/*
 * Fixtures shared by the tests: rows written straight into DBHandler's tables, the shadow
 * DownloadManager's requests, a package manager with only a browser, and the snackbar text. Each
 * database helper opens and closes its own connection around one insert, so the row is written
 * before the code under test reads it.
 */
package org.bravolin.downloader;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDownloadManager;

import java.lang.reflect.Field;

import br.com.prinevo.bytecode.Medescope;
import org.bravolin.downloader.DB.DBHandler;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rows for the database, and the per-process singletons dropped between tests, as each test runs
 * in a new application (and a dropped Medescope is what a restart of the app gives).
 */
public class TestSupport {

    /**
     * Clears the static Medescope.instance and LocalBroadcastManager.mInstance by reflection, so
     * the next getInstance builds a new object; throws if either field does not exist.
     */
    public static void resetSingletons() throws Exception {
        for (Field field : new Field[]{Medescope.class.getDeclaredField("instance"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            field.setAccessible(true);
            // A null target is allowed because both fields are static.
            field.set(null, null);
        }
    }

    /**
     * is_downloading is a string: the tests use "0" for running, "1" for finished and "2" for
     * failed.
     */
    public static void insertDownload(Context context, String id, String location, String isDownloading) {
        ContentValues values = new ContentValues();
        values.put("id_download", id);
        values.put("download_location", location);
        values.put("is_downloading", isDownloading);
        // try-with-resources closes the connection after the single insert.
        try (SQLiteDatabase db = new DBHandler(context).getWritableDatabase()) {
            db.insert("downloads", null, values);
        }
    }

    public static void insertWebRow(Context context, String url, String title, long date, boolean bookmark) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        // date_history takes epoch milliseconds as a long; bookmark is stored as 1 or 0 in
        // is_bookmark.
        values.put("date_history", date);
        values.put("is_bookmark", bookmark ? 1 : 0);
        try (SQLiteDatabase db = new DBHandler(context).getWritableDatabase()) {
            db.insert("web_history", null, values);
        }
    }

    /**
     * DownloadManager's n-th request of this test, counted from 0.
     */
    public static ShadowDownloadManager.ShadowRequest request(Context context, int n) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // n counts requests in enqueue order; the shadow request lets tests set status and byte
        // counts.
        return shadowOf(shadowOf(downloadManager).getRequest(n));
    }

    /**
     * Starting an activity now needs a handler, and only a browser, for http and https, is there.
     */
    public static void browserOnly(Application app) {
        // With checkActivities on, starting an intent no registered activity handles throws
        // instead of being recorded, so market URIs fail and callers must fall back.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    /**
     * The text of the snackbar shown in the activity, or null.
     */
    public static String snackbarText(Activity activity) {
        // Idles so a snackbar posted to the main looper is attached before its text view is looked
        // up in the decor view.
        shadowOf(getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
