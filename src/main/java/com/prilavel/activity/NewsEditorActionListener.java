package com.prilavel.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class NewsEditorActionListener implements TextView.OnEditorActionListener {

    final ShowNewsActivity activity;

    NewsEditorActionListener(ShowNewsActivity showNewsActivity) {
        activity = showNewsActivity;
    }

    /**
     * Consumes only action 3, IME_ACTION_SEARCH; other actions fall through.
     */
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        return i == 3;
    }
}
