/*
 * Tests the history and bookmark lists of WebHistoryActivity over rows inserted straight into the
 * web_history table: order, search, returning a URL and deleting. The "historyOrBookmark" extra
 * picks which rows show, so the one bookmarked row must stay out of history and survive clearing
 * it. Rows are read through the adapter rather than the visible children, so counts do not depend
 * on layout.
 */
package org.bravolin.downloader.Activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.bravolin.downloader.DB.DBHandler;
import org.bravolin.downloader.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.bravolin.downloader.TestSupport.insertWebRow;
import static org.bravolin.downloader.TestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebHistoryActivityTest {
    private static final String OLD = "https://old.example.com/";
    private static final String KOTLIN = "https://kotlin.example.org/docs";
    private static final String SAVED = "https://saved.example.net/";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void rows() {
        // Dates two hours, one minute and zero before now; the newest is a bookmark, so history
        // shows KOTLIN then OLD.
        long now = System.currentTimeMillis();
        insertWebRow(app, OLD, "Old news", now - 7200000, false);
        insertWebRow(app, KOTLIN, "Docs", now - 60000, false);
        insertWebRow(app, SAVED, "Saved page", now, true);
    }

    private WebHistoryActivity open(String historyOrBookmark) {
        Intent intent = new Intent(app, WebHistoryActivity.class).putExtra("historyOrBookmark", historyOrBookmark);
        // setup runs the activity through resume; idling then lets any queued list loading finish.
        WebHistoryActivity screen = Robolectric.buildActivity(WebHistoryActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    private List<String> urls(ListView list) {
        List<String> urls = new ArrayList<String>();
        // Asks the adapter for each row's view with no convert view, so every row counts, whether
        // or not it is on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            urls.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvWebHistoryURL)).getText().toString());
        }
        return urls;
    }

    @Test
    public void historyListsNewestFirstSearchFiltersAndTapReturnsUrl() {
        WebHistoryActivity screen = open("history");
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(Arrays.asList(KOTLIN, OLD), urls(list));

        ((TextView) screen.findViewById(R.id.search_src_text)).setText("KOTLIN");
        assertEquals(Collections.singletonList(KOTLIN), urls(list));

        // Idle so the filtered list lays out its child before it is clicked.
        shadowOf(getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A tap returns result code 1 with the URL in "url" and finishes.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals(KOTLIN, shadowOf(screen).getResultIntent().getStringExtra("url"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteIconDeletesRowAndClearEmptiesOnlyThatList() {
        WebHistoryActivity screen = open("history");
        ListView list = screen.findViewById(R.id.listView);
        // Deletes KOTLIN, the top row, from both list and table, leaving one history row, and
        // shows "Deleted".
        list.getChildAt(0).findViewById(R.id.ivWebHistoryDelete).performClick();
        assertEquals(Collections.singletonList(OLD), urls(list));
        assertEquals(1, new DBHandler(app).getHistory().size());
        assertEquals("Deleted", snackbarText(screen));

        // Clear empties history only; reopening as "Bookmark" still lists SAVED.
        shadowOf(screen).clickMenuItem(R.id.action_clear);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new DBHandler(app).getHistory().isEmpty());
        assertEquals(Collections.singletonList(SAVED), urls(open("Bookmark").<ListView>findViewById(R.id.listView)));
    }
}
