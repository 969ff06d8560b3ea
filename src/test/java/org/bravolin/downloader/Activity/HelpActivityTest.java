/*
 * Checks that each help-screen button starts the expected intent, read back from the shadow
 * activity, and that review falls back to the web listing when no app handles the market URI. Help
 * finishes when it opens the intro, and the intro finishes on its done button.
 */
package org.bravolin.downloader.Activity;

import android.content.Intent;
import android.net.Uri;

import org.bravolin.downloader.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.bravolin.downloader.TestSupport.browserOnly;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Clicks the button and takes the next intent the activity started, or null if it started
     * none.
     */
    private Intent click(HelpActivity help, int button) {
        help.findViewById(button).performClick();
        return shadowOf(help).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenIntroSocialPagesEmailAndStore() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        assertEquals(Uri.parse(HelpActivity.TWITTER_URL), click(help, R.id.btnTwitter).getData());
        assertEquals(Uri.parse(HelpActivity.FB_URL), click(help, R.id.btnFacebook).getData());
        // Email goes through a chooser; the mailto intent is inside EXTRA_INTENT.
        Intent email = click(help, R.id.btnEmailUs).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.fromParts("mailto", HelpActivity.EMAIL_ADDRESS, null), email.getData());
        assertEquals("market://details?id=org.bravolin.downloader", click(help, R.id.btnReview).getDataString());

        Intent intro = click(help, R.id.btnHelp);
        assertEquals(AppIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(help.isFinishing());
        // The intro is built from the exact intent help started, so whatever extras it carries
        // reach it.
        AppIntroActivity introScreen = Robolectric.buildActivity(AppIntroActivity.class, intro).setup().get();
        introScreen.findViewById(R.id.btnIntroDone).performClick();
        assertTrue(introScreen.isFinishing());
    }

    @Test
    public void reviewFallsBackToWebListingWithoutStoreApp() {
        // With only http and https handled, the market URI cannot start and the http listing is
        // opened instead.
        browserOnly(RuntimeEnvironment.getApplication());
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        assertEquals("http://play.google.com/store/apps/details?id=org.bravolin.downloader",
                click(help, R.id.btnReview).getDataString());
    }
}
