/*
 * Runs SearchActivity.startSearch when the keyboard's search action fires and reports the action
 * consumed; any other action returns false so default editor handling continues.
 */
package com.prilavel.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity searchactivity) {
        activity = searchactivity;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            activity.startSearch();
            return true;
        } else {
            return false;
        }
    }
}
