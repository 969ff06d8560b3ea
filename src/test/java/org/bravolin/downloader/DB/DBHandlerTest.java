/*
 * Checks DBHandler's updates and queries against rows written straight into its tables by
 * TestSupport. Downloads come back in reverse insert order and bookmarks by date_history
 * descending, which fixes the expected positions.
 */
package org.bravolin.downloader.DB;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import static org.bravolin.downloader.TestSupport.insertDownload;
import static org.bravolin.downloader.TestSupport.insertWebRow;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final DBHandler db = new DBHandler(app);

    @Test
    public void statusUpdatesTouchOnlyTheirDownload() {
        insertDownload(app, "a", "/tmp/a.part", "0");
        insertDownload(app, "b", "/tmp/b.part", "0");
        // Success sets is_downloading "1" and replaces download_location; fail sets "2" and keeps
        // the old location.
        db.updateDownloadsStatus("a", "/sdcard/a.mp4");
        db.updateDownloadsStatusForFail("b");

        List<HashMap<String, String>> rows = db.getDownloadsData();
        assertEquals("b", rows.get(0).get("id_download"));
        assertEquals("2", rows.get(0).get("is_downloading"));
        assertEquals("/tmp/b.part", rows.get(0).get("download_location"));
        assertEquals("1", rows.get(1).get("is_downloading"));
        assertEquals("/sdcard/a.mp4", rows.get(1).get("download_location"));

        // Takes the id_download value "a"; one row is left.
        db.deleteDownloadUsingUrl("a");
        assertEquals(1, db.getDownloadsData().size());
    }

    @Test
    public void historyAndBookmarksShareOneTableButListApart() {
        insertWebRow(app, "https://a.example/", "A", 1000L, false);
        insertWebRow(app, "https://b.example/", "B", 3000L, true);
        insertWebRow(app, "https://c.example/", "C", 2000L, true);

        // One table split by is_bookmark: history holds only a, bookmarks hold b then c by date,
        // with date_history returned as a string.
        assertEquals(1, db.getHistory().size());
        List<HashMap<String, String>> bookmarks = db.getBookmarks();
        assertEquals("https://b.example/", bookmarks.get(0).get("url"));
        assertEquals("3000", bookmarks.get(0).get("date_history"));
        assertEquals("https://c.example/", bookmarks.get(1).get("url"));
    }
}
