/*
 * Editor-action listener for ShowNewsActivity that starts no search itself; returning true for the
 * search action reports it as consumed, and every other action returns false so default handling
 * continues.
 */
package com.prilavel.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class NewsEditorActionListener implements TextView.OnEditorActionListener {

    final ShowNewsActivity activity;

    NewsEditorActionListener(ShowNewsActivity showNewsActivity) {
        activity = showNewsActivity;
    }

    /**
     * Consumes only IME_ACTION_SEARCH; other actions fall through.
     */
    public final boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
        return actionId == EditorInfo.IME_ACTION_SEARCH;
    }
}
