/*
 * Lists stored news items from a local database, with a search box that filters by title, an
 * unread count in the title bar, deletion of a chosen item once a dialog is confirmed, and a
 * button that fetches news over the network. loadNews fills the newsIds and newsItems arrays, and
 * onCreate, onResume and refreshList each hand them to a new ShowNewsAdapter; updateTitle counts
 * unread entries from the same arrays. The static isVisible flag is set in onCreate and onResume
 * and cleared in onStop and onDestroy, and refreshIfVisible checks it before posting a refresh. A
 * delete relies on selectedId and state being set before a positive dialog result arrives.
 */
package com.prilavel.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.database.NewsDao;
import com.prilavel.kimia.R;
import com.prilavel.network.DialogCallback;
import com.prilavel.network.MessageDialog;
import com.prilavel.network.NewsItem;
import com.prilavel.network.NewsManager;

public class ShowNewsActivity extends BaseActivity implements View.OnClickListener, DialogCallback {
    /**
     * Static, so code outside the instance can check it; it stays true from onCreate or onResume
     * until onStop or onDestroy.
     */
    public static boolean isVisible = false;
    /**
     * The only state value for which a positive dialog result deletes the selected item.
     */
    final byte defaultState = 22;
    ListView listView;
    MessageDialog dialog;
    byte state;
    ShowNewsAdapter adapter;
    Context context;
    private NewsDao newsDb;
    /**
     * updateTitle reads newsItems at every index of newsIds, so the two arrays are expected to be
     * the same length.
     */
    NewsItem[] newsItems;
    int[] newsIds;
    private View rootView;
    private LayoutInflater inflater;
    private EditText searchEdit;
    private TextWatcher searchWatcher = new NewsSearchTextWatcher(this);
    /**
     * The idnew value that deleteSelected removes; it must be set before the confirmation dialog
     * is answered.
     */
    int selectedId;

    private String infoUriPrefix = "hablolmatin://info?id=";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.list_note, null);
        setContentView(rootView);
        AppUtils.setTitle(rootView, getString(R.string.news));
        newsDb = new NewsDao();
        // Opened before loadNews, because loadNews queries newsDb.database directly.
        newsDb.openDatabase();
        loadNews("");
        updateTitle();
        listView = (ListView) rootView.findViewById(R.id.items_list);
        // An adapter is attached only when there is at least one item; an empty result leaves the
        // list without one.
        if (newsIds != null && newsIds.length > 0) {
            adapter = new ShowNewsAdapter(this, context, newsItems, newsIds);
            listView.setAdapter(adapter);
            listView.requestFocus();
        }
        searchEdit = (EditText) rootView.findViewById(R.id.edtSearch);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setTypeface(AppState.fontText);
        searchEdit.setOnEditorActionListener(new NewsEditorActionListener(this));

        registerForContextMenu(listView);
        ImageView ivUpdateNews = (ImageView) rootView.findViewById(R.id.ivUpdateNews);
        ivUpdateNews.setVisibility(View.VISIBLE);
        ivUpdateNews.setOnClickListener(this);
        AppState.flagL = AppState.app.tabMenu.needsActivation();
        isVisible = true;
    }


    public final void deleteSelected() {
        // Removes the row whose idnew equals selectedId, then reloads so the list and the unread
        // count no longer include it.
        newsDb.database.delete("TABALE_NEWS", "idnew=" + selectedId, null);
        refreshList();
    }

    final void refreshList() {
        // Reloads with the current search text, so an active filter stays applied after a delete
        // or refresh.
        loadNews(searchEdit.getText().toString());
        if (newsIds != null && newsIds.length > 0) {
            adapter = new ShowNewsAdapter(this, this, newsItems, newsIds);
            listView.setAdapter(adapter);
            listView.requestFocus();
        } else
            adapter.clear();
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    public final void refreshIfVisible() {
        if (isVisible) {
            // The refresh is posted to the UI thread, so callers on other threads can use this;
            // nothing happens while the screen is stopped.
            runOnUiThread(new ShowNewsRefreshRunnable(this));
        }
    }

    @Override
    protected void onDestroy() {
        isVisible = false;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        isVisible = false;
        super.onStop();
    }

    @Override
    protected void onResume() {
        isVisible = true;

        AppUtils.setKeepScreenOn(getWindow());
        // Reloads on every resume so changes made elsewhere show up; unlike onCreate, an adapter
        // is set here even for an empty id array.
        loadNews(searchEdit.getText().toString());
        if (newsIds != null) {
            adapter = new ShowNewsAdapter(this, this, newsItems, newsIds);
            listView.setAdapter(adapter);
            listView.requestFocus();
        }
        listView.invalidate();
        updateTitle();
        super.onResume();
    }

    /**
     * An empty term loads every id and item; otherwise titles are matched with LIKE wrapped in %
     * wildcards, newest idnew first. For example "rain" matches any title containing "rain". When
     * no ids are found, newsItems is set to null.
     */
    void loadNews(String searchTerm) {
        if (searchTerm.length() > 0) {
            int[] tmpIds;

            newsDb.createNewsTable();
            String query = "SELECT (idnew) FROM TABALE_NEWS WHERE title LIKE ? ORDER BY idnew DESC;";
            Cursor cursor = newsDb.database.rawQuery(query, new String[] { "%" + searchTerm + "%" });
            // The array is sized from the cursor count and the loop advances the cursor once per
            // slot, so each row fills exactly one entry.
            tmpIds = new int[cursor.getCount()];
            cursor.moveToFirst();
            for (int i = 0; i < tmpIds.length; i++) {
                tmpIds[i] = cursor.getInt(cursor.getColumnIndex("idnew"));
                cursor.moveToNext();
            }
            cursor.close();
            newsIds = tmpIds;

            if (newsIds != null && newsIds.length != 0) {
                newsItems = newsDb.searchNews(searchTerm);
            } else
                newsItems = null;
        } else {
            newsIds = newsDb.getNewsIds();
            if (newsIds != null && newsIds.length != 0) {
                newsItems = newsDb.getAllNews();
            } else newsItems = null;
        }
    }

    /**
     * Counts items whose readStatus is "0" and appends the count in brackets; for example two
     * unread items among five give the news title followed by "(2)", and none give the plain
     * title.
     */
    private void updateTitle() {
        int countOfUnreadedItems = 0;
        for (int i = 0; i < newsIds.length; i++) {
            if (newsItems[i].readStatus.compareTo("0") == 0)
                countOfUnreadedItems++;
        }

        String title = getString(R.string.news);
        if (countOfUnreadedItems > 0)
            title += "(" + countOfUnreadedItems + ")";

        AppUtils.setTitle(rootView, title);
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity, and the key is still passed on to the superclass.
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Drops the previous dialog reference and shows the message on the main thread
    void showMessageDialog(String message) {
        if (dialog != null) {
            dialog = null;
        }
        // Posting to the main looper lets this be called from a background thread.
        new Handler(Looper.getMainLooper()).post(new ShowNewsMessageRunnable(this, this, message));
    }


    @Override
    public final void onDialogResult(int res) {
        // Only a positive button press acts, and only while state equals defaultState; every other
        // result is ignored.
        switch (res) {
            case MessageDialog.BUTTON_POSITIVE_PRESS:
                switch (state) {
                    case defaultState:
                        deleteSelected();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivUpdateNews:
                // Without a connection nothing is fetched and AppUtils shows its dialog instead.
                if (AppUtils.isNetworkConnected(this)) {
                    NewsManager nm = new NewsManager(this, this);
                    nm.fetchNews();
                } else
                    AppUtils.showDialog(this);
                break;
        }

    }
}
