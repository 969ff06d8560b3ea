/*
 * Tests the Downloads list screen over rows inserted straight into the database, with Medescope
 * enqueues where a live download is needed. Rows with is_downloading "1" are finished files for
 * open, share and delete, while "0" rows belong to running downloads that the stop button and
 * completion broadcasts change. Several tests check that actions and progress land on the right
 * row when list order shifts or views are reused. The main looper is idled before each row lookup
 * so pending list updates are laid out.
 */
package org.bravolin.downloader.Activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.bravolin.downloader.DB.DBHandler;
import org.bravolin.downloader.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import br.com.prinevo.bytecode.Medescope;
import br.com.prinevo.bytecode.model.DownloadRequest;

import static android.os.Looper.getMainLooper;
import static org.bravolin.downloader.TestSupport.insertDownload;
import static org.bravolin.downloader.TestSupport.request;
import static org.bravolin.downloader.TestSupport.resetSingletons;
import static org.bravolin.downloader.TestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Creates an empty file in the app's files directory and fails the test if it already exists.
     */
    private File file(String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        assertTrue(file.createNewFile());
        return file;
    }

    /** A download of name.zip, enqueued and in the list as still downloading. */
    private void enqueue(String name) {
        // Passes a null header map; the database row is added by hand with is_downloading "0" so
        // the screen shows the download as running.
        Medescope.getInstance(app).enqueue(new DownloadRequest(name, "http://example.com/" + name + ".zip", name,
                app.getFilesDir().getPath(), name + ".zip", false, null));
        insertDownload(app, name, app.getFilesDir() + "/" + name + ".zip", "0");
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(Downloads screen, int position) {
        // Idles first so any pending list update is laid out; position is an index among the
        // visible children, not an adapter position.
        shadowOf(getMainLooper()).idle();
        return screen.lvDownloads.getChildAt(position);
    }

    @Test
    public void tapOpensFileByTypeAndMissingFileShowsSnackbar() throws IOException {
        // "gone" has no file on disk while "song" does; the later insert is listed first, so song
        // is row 0 and gone row 1.
        insertDownload(app, "gone", app.getFilesDir() + "/gone.mp4", "1");
        File song = file("song.mp3");
        insertDownload(app, "song", song.getPath(), "1");
        Downloads screen = Robolectric.setupActivity(Downloads.class);

        screen.lvDownloads.performItemClick(row(screen, 0), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/*", open.getType());
        assertEquals(Uri.fromFile(song), open.getData());

        screen.lvDownloads.performItemClick(row(screen, 1), 1, 1);
        // A row whose file is missing starts nothing and shows this snackbar instead.
        assertEquals("Unable to open this file", snackbarText(screen));
    }

    @Test
    public void shareSendsFileByType() throws IOException {
        File photo = file("photo.jpg");
        insertDownload(app, "photo", photo.getPath(), "1");
        Downloads screen = Robolectric.setupActivity(Downloads.class);

        row(screen, 0).findViewById(R.id.ivDownloadItemDownloadShare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteForgetsRowAndDeletesFileOnlyWhenAsked() throws IOException {
        File keep = file("keep.mp3");
        File drop = file("drop.mp3");
        insertDownload(app, "keep", keep.getPath(), "1");
        insertDownload(app, "drop", drop.getPath(), "1");
        Downloads screen = Robolectric.setupActivity(Downloads.class);

        // Row 0 is drop, the later insert; the positive button deletes the file as well as the
        // row.
        row(screen, 0).findViewById(R.id.ivDownloadItemDownloadDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(drop.exists());
        assertEquals(1, screen.lvDownloads.getCount());

        // The negative button forgets the row but leaves keep.mp3 on disk; afterwards both the
        // list and the downloads table are empty.
        row(screen, 0).findViewById(R.id.ivDownloadItemDownloadDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(keep.exists());
        assertEquals(0, screen.lvDownloads.getCount());
        assertTrue(new DBHandler(app).getDownloadsData().isEmpty());
    }

    @Test
    public void stopCancelsDownloadAndRowTurnsFailed() {
        enqueue("big");
        Downloads screen = Robolectric.setupActivity(Downloads.class);

        // Stop must remove the request from DownloadManager and mark the row failed ("2"), hiding
        // the stop icon and showing ic_fail as thumbnail.
        row(screen, 0).findViewById(R.id.ivDownloadItemDownloadStop).performClick();
        DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
        assertEquals("2", new DBHandler(app).getDownloadsData().get(0).get("is_downloading"));
        View row = row(screen, 0);
        assertEquals(View.GONE, row.findViewById(R.id.ivDownloadItemDownloadStop).getVisibility());
        ImageView thumbnail = row.findViewById(R.id.ivDownloadItemThumbnail);
        assertEquals(R.drawable.ic_fail, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloadEndingAsRowAboveIsDeletedFinishesItsOwnRow() {
        enqueue("big");
        // old is inserted after big, so old is row 0 and big row 1.
        insertDownload(app, "old", app.getFilesDir() + "/old.mp3", "1");
        Downloads screen = Robolectric.setupActivity(Downloads.class);

        // Deleting old moves big from position 1 to 0 before the completion arrives; the finish
        // must still reach big's row and not whatever sits at its old position.
        row(screen, 0).findViewById(R.id.ivDownloadItemDownloadDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        request(app, 0).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.ivDownloadItemDownloadShare).getVisibility());
        assertEquals("big.zip", text(row(screen, 0), R.id.tvDownloadItemTitle));
    }

    @Test
    public void progressOfScrolledOffDownloadStaysOffTheRowThatReusedItsView() {
        enqueue("paused");
        // Newest first gives big at 0, f4 to f0 at 1 to 5, and paused at 6, far enough down for
        // views to be reused.
        for (int i = 0; i < 5; i++) {
            insertDownload(app, "f" + i, app.getFilesDir() + "/f" + i + ".mp3", "1");
        }
        enqueue("big");
        Downloads screen = Robolectric.setupActivity(Downloads.class);
        View bigRow = row(screen, 0);
        // Scroll row 0 just out of view, then jump to position 6 so the list can reuse big's view
        // for paused; the title check confirms the reuse.
        screen.lvDownloads.scrollListBy(bigRow.getHeight() + 1);
        screen.lvDownloads.setSelection(6);
        // Requests count in enqueue order, so 0 is paused and 1 is big; big's 45% must not be
        // written into its old view, which now shows paused with empty progress text.
        request(app, 0).setStatus(DownloadManager.STATUS_PAUSED);
        request(app, 1).setTotalSize(200);
        request(app, 1).setBytesSoFar(90);
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("paused.zip", text(bigRow, R.id.tvDownloadItemTitle));
        assertEquals("", text(bigRow, R.id.tvDownloadItemDownloadProgressStatus));
    }
}
