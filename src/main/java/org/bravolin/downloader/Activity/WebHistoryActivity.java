/*
 * Shows either browsing history or bookmarks in a list loaded from the database, chosen by an
 * intent extra, and returns the URL of a tapped entry to the caller as the activity result.
 * onCreate must read the extra and create the database handler before the list loads, because
 * loading switches on the page name. The action-bar search filters the full list kept in
 * historyData by rebuilding the adapter on each keystroke, and an empty query reloads from the
 * database. The clear action wipes the chosen data and then reloads.
 */
package org.bravolin.downloader.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.HashMap;

import org.bravolin.downloader.Adpter.WebHistoryAdapter;
import org.bravolin.downloader.Constants.Constants;
import org.bravolin.downloader.DB.DBHandler;
import org.bravolin.downloader.R;
import org.bravolin.downloader.Utils.Utils;

public class WebHistoryActivity extends AppCompatActivity {
    DBHandler dbHandler;
    ListView listView;
    WebHistoryAdapter adapter;
    Intent intent;
    String pageName = "";
    ArrayList<HashMap<String, String>> historyData;
    private SearchView mSearchView;
    private MenuItem searchMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, Constants.API_KEY);
        setContentView(R.layout.list_view);

        // Order matters here: setAdapter needs dbHandler and pageName from getIntents and listView
        // from setWidgetReferences, and the click listener needs listView to exist.
        getIntents();
        setWidgetReferences();
        setAdapter();
        bindWidgetEventHandler();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_history_menu, menu);
        // Configure the search info and add any event listeners

        mSearchView = new SearchView(getSupportActionBar().getThemedContext());
        setupSearchView(mSearchView);
        searchMenuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setActionView(searchMenuItem, mSearchView);
        // Search is hidden when the loaded list is empty. If adapter is still null because the
        // page name matched neither value, the item keeps its default visibility.
        if (adapter != null) {
            if (adapter.getCount() == 0) {
                searchMenuItem.setVisible(false);
            } else {
                searchMenuItem.setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void setupSearchView(SearchView searchView) {
        searchView.setQueryHint("Search...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Lower-casing here pairs with the lower-cased url and title in getComparedList,
                // so matching ignores case. An empty query reloads the whole list from the
                // database instead of filtering it.
                searchQuery = s.toLowerCase();
                if (searchQuery.length() == 0) {
                    setAdapter();
                } else {
                    populateHideList();
                }
                return true;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int i) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int i) {
                return true;
            }
        });
    }

    private String searchQuery = "";

    public void populateHideList() {
        adapter = new WebHistoryAdapter(getApplicationContext(), getComparedList());
        if (historyData != null && adapter != null) {
            listView.setAdapter(adapter);
        }
        if (searchMenuItem != null) {
            // Visibility follows the unfiltered historyData and not the filtered result, so the
            // search item stays visible while a query matches nothing.
            if (historyData != null && historyData.size() == 0) {
                searchMenuItem.setVisible(false);
            } else {
                searchMenuItem.setVisible(true);
            }
        }
    }


    private ArrayList<HashMap<String, String>> getComparedList() {
        ArrayList<HashMap<String, String>> mylist = new ArrayList<>();

        if (historyData != null && historyData.size() != 0) {
            for (int i = 0; i < historyData.size(); i++) {
                // A row matches when the query is a substring of its url or its title. For
                // example, "wiki" matches a url containing "en.wikipedia.org". Matches keep their
                // original order, and the same map objects are added, not copies.
                if (historyData.get(i).get("url").toLowerCase().contains(searchQuery) || historyData.get(i).get("title").toLowerCase().contains(searchQuery)) {
                    mylist.add(historyData.get(i));
                }
            }
        }
        return mylist;
    }

    public void clearData() {

        // Page names match ignoring case, and any other value deletes nothing.
        if (pageName.equalsIgnoreCase("history")) {
            DBHandler dbHandler = new DBHandler(WebHistoryActivity.this);
            dbHandler.deleteAllHistory(listView);
        } else if (pageName.equalsIgnoreCase("Bookmark")) {
            DBHandler dbHandler = new DBHandler(WebHistoryActivity.this);
            dbHandler.deleteAllBookmark(listView);
        }
    }

    private void bindWidgetEventHandler() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView tv = view.findViewById(R.id.tvWebHistoryURL);
                // The URL is read back from the row's TextView, not from the data list. It goes
                // back as "url" with result code 1 on the intent created in getIntents.
                intent.putExtra("url", tv.getText().toString());
                setResult(1, intent);
                finish();
            }
        });
    }

    private void setAdapter() {
        if (pageName.equalsIgnoreCase("history")) {
            // adapter and historyData each make their own database call, so the list shown and the
            // list searched come from separate reads. If pageName is neither value, both fields
            // keep their previous values.
            adapter = new WebHistoryAdapter(getApplicationContext(), dbHandler.getHistory());
            historyData = dbHandler.getHistory();
        } else if (pageName.equalsIgnoreCase("Bookmark")) {
            adapter = new WebHistoryAdapter(getApplicationContext(), dbHandler.getBookmarks());
            historyData = dbHandler.getBookmarks();
        }
        Utils.LOGE("teag", "Size " + dbHandler.getBookmarks().size());
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    private void setWidgetReferences() {
        listView = findViewById(R.id.listView);
    }


    private void getIntents() {
        dbHandler = new DBHandler(getApplicationContext());
        intent = new Intent();
        if (getIntent() != null) {
            // Requires the "historyOrBookmark" extra, whose string form picks between history and
            // bookmarks.
            pageName = getIntent().getExtras().get("historyOrBookmark").toString();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_search:
                // Choosing the search item itself closes the activity, the same as home.
                finish();
                break;
            case R.id.action_clear:
                clearData();
                // Reloads after clearing so that the list and historyData reflect the emptied
                // data.
                setAdapter();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
