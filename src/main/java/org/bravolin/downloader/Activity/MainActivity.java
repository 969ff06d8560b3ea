/*
 * Handles the main screen's buttons by view id. Downloads and Help start their screens directly.
 * History and Bookmarks share WebHistoryActivity, which is told apart by an extra and started for
 * a result. A returned url is opened with ACTION_VIEW, so whatever app handles it receives it.
 */
package org.bravolin.downloader.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.bravolin.downloader.R;

/**
 * The launcher: opens Downloads, History, Bookmarks and Help; back shows the exit menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Set on each button by the layout.
     */
    public void onClick(View v) {
        // A view id that is not listed does nothing.
        switch (v.getId()) {
            case R.id.btnDownloads:
                startActivity(new Intent(this, Downloads.class));
                break;
            case R.id.btnHistory:
                openWebHistory("history");
                break;
            case R.id.btnBookmarks:
                openWebHistory("Bookmark");
                break;
            case R.id.btnHelpScreen:
                startActivity(new Intent(this, HelpActivity.class));
                break;
        }
    }

    private void openWebHistory(String historyOrBookmark) {
        // Request code 0 is the only one used, so onActivityResult does not check it.
        startActivityForResult(new Intent(this, WebHistoryActivity.class)
                .putExtra("historyOrBookmark", historyOrBookmark), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WebHistoryActivity returns the picked row's url with result code 1.
        if (resultCode == 1) {
            // The url is parsed as given and handed to the system to resolve.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getStringExtra("url"))));
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so leaving the app goes through the exit menu.
        new Share().exitWithOption(this);
    }
}
