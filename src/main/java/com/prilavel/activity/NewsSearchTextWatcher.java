/*
 * After each edit in ShowNewsActivity's search box, replaces every occurrence of the y2 and k2
 * strings with y1 and k1, reloads news for the result, then rebinds the list. Search therefore
 * runs on every change to the text, not on a submit action.
 */
package com.prilavel.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.prilavel.kimia.R;

final class NewsSearchTextWatcher implements TextWatcher {

    final ShowNewsActivity activity;

    NewsSearchTextWatcher(ShowNewsActivity showNewsActivity) {
        activity = showNewsActivity;
    }

    public final void afterTextChanged(Editable editable) {
        String typed = editable.toString();
        String yUnified = typed.replace(activity.getString(R.string.y2), activity.getString(R.string.y1));
        String searchTerm = yUnified.replace(activity.getString(R.string.k2), activity.getString(R.string.k1));
        // length() is never negative, so loadNews runs on every change, including when the field
        // is empty.
        if (searchTerm.length() >= 0)
            activity.loadNews(searchTerm);
        // The existing adapter is reused only when loadNews left a non-empty newsItems; an empty
        // or null result installs a new ShowNewsAdapter built from whatever arrays the activity
        // now holds.
        if (activity.adapter != null && activity.newsItems != null && activity.newsItems.length > 0) {
            activity.adapter.setItems(activity.newsItems, activity.newsIds);
            activity.adapter.notifyDataSetChanged();
            activity.listView.invalidate();
            return;
        } else {
            activity.adapter = new ShowNewsAdapter(activity, activity.context, activity.newsItems, activity.newsIds);
            activity.listView.setAdapter(activity.adapter);
            return;
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
