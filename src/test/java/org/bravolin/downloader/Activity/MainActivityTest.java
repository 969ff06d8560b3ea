/*
 * One walk through the main screen: each button's intent, the exit dialog on back, and a URL
 * returned from the history screen being opened. Started intents are taken from the shadow in
 * order, so each click is checked before the next.
 */
package org.bravolin.downloader.Activity;

import android.app.AlertDialog;
import android.content.Intent;

import org.bravolin.downloader.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsOpenEachScreenBackShowsExitMenuAndReturnedUrlOpens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(main);

        main.findViewById(R.id.btnDownloads).performClick();
        assertEquals(Downloads.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnBookmarks).performClick();
        // Bookmarks and history both start WebHistoryActivity; only the "historyOrBookmark" extra,
        // "Bookmark" or "history", tells them apart.
        assertEquals("Bookmark", shadow.getNextStartedActivity().getStringExtra("historyOrBookmark"));
        main.findViewById(R.id.btnHelpScreen).performClick();
        assertEquals(HelpActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnHistory).performClick();
        Intent history = shadow.getNextStartedActivity();
        assertEquals(WebHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("history", history.getStringExtra("historyOrBookmark"));

        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Result code 1 with a "url" extra, as WebHistoryActivity returns on a tap, must make main
        // open that URL with ACTION_VIEW.
        shadow.receiveResult(history, 1, new Intent().putExtra("url", "https://example.com/page"));
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/page", view.getDataString());
    }
}
