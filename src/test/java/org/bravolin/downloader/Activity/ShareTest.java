/*
 * Exercises Share's dialogs through MainActivity: the exit menu on back, a menu built from a
 * chosen key list, the rate prompt and the exit confirmation. Each click is checked by the intent
 * it starts, by the saved preference or by whether main is finishing. The market link is expected
 * first, and the https listing when only a browser can handle the view.
 */
package org.bravolin.downloader.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.bravolin.downloader.Constants.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.bravolin.downloader.TestSupport.browserOnly;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The market form is expected when any intent can start; the https form when only a browser is
     * there, and always in share text.
     */
    private static final String MARKET = "market://details?id=org.bravolin.downloader";
    private static final String WEB = "https://play.google.com/store/apps/details?id=org.bravolin.downloader";
    /**
     * JUnit makes a new test instance per test, so each test starts with a fresh MainActivity.
     */
    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    private ShadowAlertDialog latestDialog() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
    }

    private Intent nextStarted() {
        // Idles first so an intent posted from a click handler is started before it is read.
        shadowOf(getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void exitMenuRowsRateShareReturnAndExit() {
        // Back shows these four rows in this order: item 0 rates, 1 shares, 2 only closes the
        // menu, 3 finishes main.
        main.onBackPressed();
        assertEquals(Arrays.<CharSequence>asList("Rate this app", "Share this app", "Return to app", "Exit"),
                Arrays.asList(latestDialog().getItems()));
        latestDialog().clickOnItem(0);
        assertEquals(MARKET, nextStarted().getDataString());

        main.onBackPressed();
        latestDialog().clickOnItem(1);
        // Share uses a chooser whose inner intent sends plain text with the https listing, not the
        // market URI.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Download your files with this app : " + WEB, send.getStringExtra(Intent.EXTRA_TEXT));

        main.onBackPressed();
        latestDialog().clickOnItem(2);
        assertFalse(main.isFinishing());
        latestDialog().clickOnItem(3);
        assertTrue(main.isFinishing());
    }

    @Test
    public void chosenListSkipsUnknownKeysAndRateFallsBackToWeb() {
        browserOnly(RuntimeEnvironment.getApplication());
        // Unknown keys are dropped and the rest keep the given order, so Rate is at index 1; with
        // only a browser it opens the web listing and leaves main running.
        new Share().exitWithOption(main, Arrays.asList(Constants.EXIT, "UNKNOWN", Constants.RATE_APP));
        assertEquals(Arrays.<CharSequence>asList("Exit", "Rate this app"), Arrays.asList(latestDialog().getItems()));
        latestDialog().clickOnItem(1);
        assertEquals(WEB, nextStarted().getDataString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void ratePromptSavesRateAppFalseOnlyWhenRatingAndExitConfirms() {
        new Share().rateThisApp(main);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains(Constants.RATE_APP));

        new Share().rateThisApp(main);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MARKET, nextStarted().getDataString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(Constants.RATE_APP, true));

        // exit's positive button finishes main once the looper runs.
        new Share().exit(main);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
