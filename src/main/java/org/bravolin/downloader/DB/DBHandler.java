/*
 * Keeps two SQLite tables. downloads holds the download id as text, with a status and a final
 * path. web_history holds both history and bookmarks. Every public method opens the database, runs
 * one statement and closes it. query turns the cursor into a list of maps with every column read
 * as a string, so callers parse numbers themselves.
 */
package org.bravolin.downloader.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.bravolin.downloader.Utils.Utils;

/**
 * Downloads, and the web history and bookmarks, which share one table told apart by is_bookmark.
 * Rows come back as maps of column name to text, newest first.
 */
public class DBHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "downloader.db";
    /**
     * onCreate runs only when the database file is first created.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_DOWNLOADS = "downloads";
    private static final String TABLE_WEB_HISTORY = "web_history";

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // is_downloading: "0" downloading, "1" finished, "2" failed or cancelled.
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOADS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " id_download TEXT, download_location TEXT, is_downloading TEXT DEFAULT '0')");
        // date_history is in milliseconds; is_bookmark is 0 for history, 1 for a bookmark.
        db.execSQL("CREATE TABLE " + TABLE_WEB_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " url TEXT, title TEXT, date_history INTEGER, is_bookmark INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<HashMap<String, String>> getDownloadsData() {
        // _id grows with each insert, so this lists the newest rows first.
        return query(TABLE_DOWNLOADS, null, null, "_id DESC");
    }

    /**
     * Marks the download finished at its final path.
     */
    public void updateDownloadsStatus(String downloadId, String path) {
        ContentValues values = new ContentValues();
        // Stored as text, matching the column's TEXT type and its default of '0'.
        values.put("is_downloading", "1");
        values.put("download_location", path);
        updateDownload(downloadId, values);
    }

    public void updateDownloadsStatusForFail(String downloadId) {
        ContentValues values = new ContentValues();
        // Only the status changes; download_location keeps its value.
        values.put("is_downloading", "2");
        updateDownload(downloadId, values);
    }

    public void deleteDownloadUsingUrl(String downloadId) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches on id_download, and every row with that value is removed.
        db.delete(TABLE_DOWNLOADS, "id_download = ?", new String[]{downloadId});
        db.close();
    }

    public ArrayList<HashMap<String, String>> getHistory() {
        // Sorted by date_history, most recent first.
        return query(TABLE_WEB_HISTORY, "is_bookmark = ?", new String[]{"0"}, "date_history DESC");
    }

    public ArrayList<HashMap<String, String>> getBookmarks() {
        return query(TABLE_WEB_HISTORY, "is_bookmark = ?", new String[]{"1"}, "date_history DESC");
    }

    public void deleteAllHistory(ListView listView) {
        deleteWebRows("is_bookmark = ?", new String[]{"0"});
        // The snack bar appears on the given view after the delete returns.
        Utils.showSnackBar(listView, "History cleared");
    }

    public void deleteAllBookmark(ListView listView) {
        deleteWebRows("is_bookmark = ?", new String[]{"1"});
        Utils.showSnackBar(listView, "Bookmarks cleared");
    }

    /**
     * Deletes one history or bookmark row by its _id.
     */
    public void deleteHistoryRow(int id, View view) {
        // id is the table's _id and is passed as a string argument.
        deleteWebRows("_id = ?", new String[]{String.valueOf(id)});
        Utils.showSnackBar(view, "Deleted");
    }

    private void updateDownload(String downloadId, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_DOWNLOADS, values, "id_download = ?", new String[]{downloadId});
        db.close();
    }

    private void deleteWebRows(String where, String[] args) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_WEB_HISTORY, where, args);
        db.close();
    }

    private ArrayList<HashMap<String, String>> query(String table, String where, String[] args, String orderBy) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = getReadableDatabase();
        // A null column list selects every column.
        Cursor cursor = db.query(table, null, where, args, null, null, orderBy);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Every column comes back as text: a date_history of 1000 becomes "1000", and a
                // NULL becomes null in the map.
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        // Closing here means each call opens the database again.
        db.close();
        return rows;
    }
}
