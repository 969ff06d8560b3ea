/*
 * Drives Medescope end to end against Robolectric's shadow DownloadManager and main looper. Each
 * test enqueues a request, changes the shadow request's status or byte counts, then runs the
 * looper so a poll or a broadcast delivers callbacks. Every subscriber writes into the shared
 * events list, so assertions compare the exact ordered run of callbacks, including that a replaced
 * subscriber records nothing. Singletons are dropped before each test, so the request count starts
 * at 0 and request(app, 0) always names the first download enqueued in that test.
 */
package br.com.prinevo.bytecode;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.bravolin.downloader.Activity.Downloads;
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
import java.util.concurrent.TimeUnit;

import br.com.prinevo.bytecode.callback.DownloadStatusCallback;
import br.com.prinevo.bytecode.model.DownloadRequest;
import br.com.prinevo.bytecode.wrapper.impl.DMDownloadInfoWrapper;

import static android.os.Looper.getMainLooper;
import static org.bravolin.downloader.TestSupport.insertDownload;
import static org.bravolin.downloader.TestSupport.request;
import static org.bravolin.downloader.TestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedescopeTest {
    /**
     * Ordered record of every callback from every recorder, so one list shows which subscriber
     * heard what and in which order.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * The unprefixed recorder; any entry starting "replaced " in the list would show that an older
     * subscriber was still being called.
     */
    private final DownloadStatusCallback recorder = recorder("");
    private Application app;
    private DownloadManager downloadManager;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Must run before any getInstance call, otherwise a Medescope built in a previous test
        // would be reused.
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A started activity to pass as the owner in subscribeStatus calls.
        activity = Robolectric.setupActivity(Activity.class);
    }

    private Medescope enqueue(String id, String fileName) {
        Medescope medescope = Medescope.getInstance(app);
        medescope.enqueue(new DownloadRequest(id, "http://example.com/" + fileName, "Title " + id,
                app.getFilesDir().getPath(), fileName, false, Collections.singletonMap("Cookie", "k=v")));
        return medescope;
    }

    private void pollOnce() {
        // Runs every main-looper task due within the next second of shadow time; the tests treat
        // each call as one status poll.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** A subscriber that writes each event into events, after the prefix. */
    private DownloadStatusCallback recorder(final String prefix) {
        return new DownloadStatusCallback() {
            public void onDownloadNotEnqueued(String id) {
                events.add(prefix + "not enqueued " + id);
            }

            public void onDownloadPaused(String id, int reason) {
                events.add(prefix + "paused " + id + " " + reason);
            }

            public void onDownloadInProgress(String id, int progress) {
                events.add(prefix + "progress " + id + " " + progress);
            }

            public void onDownloadOnFinishedWithSuccess(String id, String path, String mime) {
                events.add(prefix + "success " + id + " " + path + " " + mime);
            }

            // The data argument is left out, so error assertions match on id and reason only.
            public void onDownloadOnFinishedWithError(String id, int reason, String data) {
                events.add(prefix + "error " + id + " " + reason);
            }

            public void onDownloadCancelled(String id) {
                events.add(prefix + "cancelled " + id);
            }
        };
    }

    @Test
    public void enqueuedDownloadShowsProgressThenItsEndInDownloadsScreen() {
        enqueue("d1", "clip.mp4");
        String path = app.getFilesDir() + "/clip.mp4";
        // The Downloads screen shows this row; it starts with is_downloading "0", and the finish
        // is expected to turn it to "1".
        insertDownload(app, "d1", path, "0");
        Downloads screen = Robolectric.setupActivity(Downloads.class);
        assertEquals("Title d1", request(app, 0).getTitle().toString());

        // 90 of 200 bytes: after one poll the row's progress text is expected to read 45% (90 *
        // 100 / 200).
        request(app, 0).setTotalSize(200);
        request(app, 0).setBytesSoFar(90);
        pollOnce();
        View row = screen.lvDownloads.getChildAt(0);
        assertEquals("45%", ((TextView) row.findViewById(R.id.tvDownloadItemDownloadProgressStatus)).getText().toString());

        // Once the shadow request reports success, the next poll must mark the row done, keep the
        // path as download_location and show the share icon.
        request(app, 0).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        pollOnce();
        assertEquals("1", new DBHandler(app).getDownloadsData().get(0).get("is_downloading"));
        assertEquals(path, new DBHandler(app).getDownloadsData().get(0).get("download_location"));
        assertEquals(View.VISIBLE, screen.lvDownloads.getChildAt(0).findViewById(R.id.ivDownloadItemDownloadShare).getVisibility());
    }

    @Test
    public void pollReportsPausedThenFailureToLatestSubscriberAcrossRestart() throws Exception {
        enqueue("d1", "clip.mp4");
        // Two subscriptions for the same id and activity: the second replaces the first, so no
        // event prefixed "replaced " may appear.
        Medescope.getInstance(app).subscribeStatus(activity, "d1", recorder("replaced "));
        Medescope.getInstance(app).subscribeStatus(activity, "d1", recorder);
        // The first poll yields "progress d1 0", since the shadow request has no sizes set.
        pollOnce();
        // A restart: the old instance's poll ends with its process, the enqueued ids stay.
        Medescope.getInstance(app).downloadCommand.shutdownCommand();
        resetSingletons();
        // The new instance only gets a subscriber here; it must still find d1 from the enqueue
        // made before the singleton was dropped.
        Medescope.getInstance(app).subscribeStatus(activity, "d1", recorder);
        // No pause or failure reason is set on the shadow request, so both events are expected to
        // carry reason 0.
        request(app, 0).setStatus(DownloadManager.STATUS_PAUSED);
        pollOnce();
        request(app, 0).setStatus(DownloadManager.STATUS_FAILED);
        pollOnce();
        // A second poll after FAILED must not repeat the error: the list holds it once.
        pollOnce();
        assertEquals(Arrays.asList("progress d1 0", "paused d1 0", "error d1 0"), events);
    }

    @Test
    public void cancelReportsCancelledOnceAndRemovesDownload() {
        Medescope medescope = enqueue("d1", "clip.mp4");
        medescope.subscribeStatus(activity, "d1", recorder);
        // Cancelling twice must still give a single "cancelled d1" and leave no request in
        // DownloadManager.
        medescope.cancel("d1");
        medescope.cancel("d1");
        pollOnce();
        assertEquals(Collections.singletonList("cancelled d1"), events);
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
    }

    @Test
    public void sameIdTwiceOrDownloadGoneIsNotEnqueued() {
        Medescope medescope = enqueue("d1", "clip.mp4");
        medescope.subscribeStatus(activity, "d1", recorder);
        // The same id while d1 is still queued is reported as not enqueued, and DownloadManager
        // still holds only one request.
        enqueue("d1", "clip.mp4");
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("not enqueued d1"), events);
        assertEquals(1, shadowOf(downloadManager).getRequestCount());

        events.clear();
        // Removing the request behind Medescope's back: after two polls the missing download is
        // reported as not enqueued too.
        downloadManager.remove(0);
        pollOnce();
        pollOnce();
        assertEquals(Collections.singletonList("not enqueued d1"), events);
    }

    @Test
    public void receiverFinishesCompletedDownloadAndShowsQueueOnNotificationClick() {
        Medescope medescope = enqueue("d1", "clip.mp4");
        medescope.subscribeStatus(activity, "d1", recorder);
        request(app, 0).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast for id 0 alone must deliver success with the full path and
        // video/mp4 for clip.mp4.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("success d1 " + app.getFilesDir() + "/clip.mp4 video/mp4"), events);

        // A notification click for the same id is expected to open the system downloads screen.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[]{0L}));
        shadowOf(getMainLooper()).idle();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void reasonTableMapsPausedAndErrorCodesAndPassesOthers() {
        // Expected pairs: 1 to 2001, 4 to 2004, 1000 to 3000, 1008 to 3008; 1003 and 404 come back
        // unchanged, and translateStatus returns STATUS_FAILED as given.
        DMDownloadInfoWrapper wrapper = new DMDownloadInfoWrapper();
        assertEquals(2001, wrapper.translateReason(1));
        assertEquals(2004, wrapper.translateReason(4));
        assertEquals(3000, wrapper.translateReason(1000));
        assertEquals(3008, wrapper.translateReason(1008));
        assertEquals(1003, wrapper.translateReason(1003));
        assertEquals(404, wrapper.translateReason(404));
        assertEquals(DownloadManager.STATUS_FAILED, wrapper.translateStatus(DownloadManager.STATUS_FAILED));
    }
}
