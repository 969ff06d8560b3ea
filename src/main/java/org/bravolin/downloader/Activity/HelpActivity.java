/*
 * Help screen with five buttons, each of which launches another screen or app. They open the intro
 * walkthrough, two social profile pages in a browser, an email composer with a feedback subject,
 * and the app's store listing. onCreate looks up the buttons before registering this activity as
 * their single click listener. onClick then tells the buttons apart by comparing the clicked view
 * with each field.
 */
package org.bravolin.downloader.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.splunk.mint.Mint;

import org.bravolin.downloader.Constants.Constants;
import org.bravolin.downloader.R;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Recipient of the feedback email built in onClick.
     */
    public static final String EMAIL_ADDRESS = "email@email.com";
    public static final String TWITTER_URL = "http://www.twitter.com/";
    public static final String FB_URL = "http://www.facebook.com/";

    /**
     * Filled by setWidgetReference; all five are null until it runs.
     */
    Button btnHelp, btnFacebook, btnEmailUs, btnReview, btnTwitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, Constants.API_KEY);
        setContentView(R.layout.activity_help);
        // The buttons must be looked up before listeners are bound. Reversing these two calls
        // would call setOnClickListener on null fields.
        setWidgetReference();
        bindWidgetEvent();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
    }

    private void bindWidgetEvent() {
        btnHelp.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnEmailUs.setOnClickListener(this);
        btnReview.setOnClickListener(this);
    }

    private void setWidgetReference() {
        btnHelp = findViewById(R.id.btnHelp);
        btnFacebook = findViewById(R.id.btnFacebook);
        btnTwitter = findViewById(R.id.btnTwitter);
        btnEmailUs = findViewById(R.id.btnEmailUs);
        btnReview = findViewById(R.id.btnReview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is consumed here; every other item falls through to the default
        // handling.
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs rather than else-ifs. Still, the view can equal only one field,
        // so one branch runs per click.
        if (v == btnHelp) {
            startActivity(new Intent(this, AppIntroActivity.class));
            // Finishing here means pressing back from the intro does not return to this help
            // screen.
            finish();
        }

        if (v == btnTwitter) {
            Intent i = new Intent(android.content.Intent.ACTION_VIEW);
            i.setData(Uri.parse(TWITTER_URL));
            startActivity(i);
        }

        if (v == btnFacebook) {
            Uri uri = Uri.parse(FB_URL);
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(facebookIntent);
        }

        if (v == btnEmailUs) {
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps. Wrapping it in a
            // chooser shows the picker even when only one app could handle it.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", EMAIL_ADDRESS, null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Video Downloader Feedback");
            startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        }

        if (v == btnReview) {
            rateApplication();
        }
    }

    private void rateApplication() {
        try {
            // Tries the store app's market scheme first. If no activity handles it, the catch
            // opens the web listing for the same package name.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="
                            + getApplicationContext().getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName()));
            startActivity(rateIntent);
        }
    }
}
