/*
 * Shows the intro layout and closes when its done button is pressed, going back to the screen that
 * started it.
 */
package org.bravolin.downloader.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.bravolin.downloader.R;

/**
 * The intro that Help opens: how to use the app, and a button that closes it.
 */
public class AppIntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        findViewById(R.id.btnIntroDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set; the activity simply leaves the back stack.
                finish();
            }
        });
    }
}
