/*
 * Shows the stored downloads in a list and opens a downloaded file in a viewer app when its row is
 * tapped. onCreate loads rows from the database into the static data list and hands that same list
 * to the adapter. It also publishes the activity through getInstance, so other code can reach the
 * adapter and list. A tap reads the row's download_location and passes it to chooseFile, which
 * picks an audio, image or video viewer from the file's MIME type.
 */
package org.bravolin.downloader.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.prinevo.bytecode.Medescope;

import com.splunk.mint.Mint;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.bravolin.downloader.Adpter.DownloadsAdapter;
import org.bravolin.downloader.Constants.Constants;
import org.bravolin.downloader.DB.DBHandler;
import org.bravolin.downloader.R;
import org.bravolin.downloader.Utils.Utils;

public class Downloads extends AppCompatActivity {
    /**
     * Set in onCreate and null until then; it keeps pointing at the most recently created
     * instance.
     */
    private static Downloads instance;
    public static ListView lvDownloads;
    /**
     * Rows read from the database, each a map from column name to string value. The adapter and
     * the click handler share this one list, so a list position indexes it directly.
     */
    public static ArrayList<HashMap<String, String>> data;
    public DownloadsAdapter adapter;
    Medescope mMedescope;

    public static Downloads getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, Constants.API_KEY);
        setContentView(R.layout.list_view);

        mMedescope = Medescope.getInstance(getApplicationContext());
        // Loaded before the adapter is built, because the adapter is given this same list.
        data = new DBHandler(this).getDownloadsData();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        // Makes this activity reachable through getInstance.
        instance = this;
        lvDownloads = findViewById(R.id.listView);

        adapter = new DownloadsAdapter(this, data, mMedescope);

        lvDownloads.setAdapter(adapter);
        lvDownloads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked position indexes data directly; this holds because the adapter
                    // was built on that same list.
                    chooseFile(data.get(position).get("download_location"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sorts data in place by each row's is_downloading text, compared ignoring case. For example,
     * a row holding "false" sorts before one holding "true".
     */
    public void sortDataByDownloading() {
        Collections.sort(data, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                return lhs.get("is_downloading").compareToIgnoreCase(rhs.get("is_downloading"));
            }
        });
    }

    public void chooseFile(String mPath) throws UnsupportedEncodingException {
        File file = new File(mPath);
        Utils.LOGE("Extenstion", "Extenmnnn " + Utils.getMimeTypeFromPath(mPath));
        String contenttype = Utils.getMimeTypeFromPath(mPath);
        // A missing file and an unknown type end in the same snackbar message.
        if (file.exists() && contenttype != null) {
            if (contenttype.contains("audio") || contenttype.contains("mp3")
                    || contenttype.contains("m4a")) {
                Intent audioIntent = new Intent();
                audioIntent.setAction(android.content.Intent.ACTION_VIEW);
                audioIntent.setDataAndType(Uri.fromFile(file), "audio/*");
                startActivity(audioIntent);

            } else if (contenttype.contains("image")
                    || contenttype.contains("jpeg") || contenttype.contains("jpg")
                    || contenttype.contains("png") || contenttype.contains("gif")
                    || contenttype.contains("ico") || contenttype.contains("tiff")) {
                Intent picIntent = new Intent();
                picIntent.setAction(android.content.Intent.ACTION_VIEW);
                picIntent.setDataAndType(Uri.fromFile(file), "image/*");
                startActivity(picIntent);

            } else if (contenttype.contains("video") || contenttype.contains("m4v") || contenttype.contains("3gp")
                    || contenttype.contains("wmv") || contenttype.contains("mp4")
                    || contenttype.contains("ogg") || contenttype.contains("wav")) {
                Intent movieIntent = new Intent();
                movieIntent.setAction(android.content.Intent.ACTION_VIEW);
                movieIntent.setDataAndType(Uri.fromFile(file), "video/*");
                startActivity(movieIntent);

            } else {
                Utils.showSnackBar(lvDownloads, "Unable to open this file");
            }
        } else {
            Utils.showSnackBar(lvDownloads, "Unable to open this file");
        }
    }

    /**
     * Returns the adapter created in onCreate; it is null before then.
     */
    public DownloadsAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the activity; the super call below still runs for every item.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
