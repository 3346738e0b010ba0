/*
 * Builds and shows a new untitled message dialog for ShowNewsActivity, keeping it in the
 * activity's dialog field so the activity holds the current one.
 */
package com.prilavel.activity;

import android.content.Context;

import com.prilavel.network.MessageDialog;

final class ShowNewsMessageRunnable implements Runnable {
    final ShowNewsActivity activity;
    private final String text;
    private final Context context;

    /**
     * The dialog kind is fixed to OK_CANCEL_BUTTON for every instance rather than passed in
     * through the constructor.
     */
    private final byte kind = MessageDialog.OK_CANCEL_BUTTON;

    ShowNewsMessageRunnable(ShowNewsActivity showNewsActivity, Context context, String txt) {
        activity = showNewsActivity;
        this.context = context;
        this.text = txt;
    }

    /**
     * Replaces activity.dialog with a new message dialog of kind 3 and shows it at once.
     */
    public final void run() {
        activity.dialog = null;
        activity.dialog = new MessageDialog();
        activity.dialog.setup(context, text, MessageDialog.NO_TITLE, kind, activity);
        activity.dialog.show();
    }
}
