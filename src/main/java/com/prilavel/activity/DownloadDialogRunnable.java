/*
 * Replaces SelectSureActivity's dialogHelper with a new MessageDialog built from the given
 * context, text and button mode, with the activity as its listener, and shows it at once. Unlike
 * AddToQueueRunnable, it does not check the activity's started flag before showing.
 */
package com.prilavel.activity;

import android.content.Context;

import com.prilavel.network.MessageDialog;

final class DownloadDialogRunnable implements Runnable {
    final SelectSureActivity activity;
    private final Context context;
    private final int mode;
    private final String text;

    DownloadDialogRunnable(SelectSureActivity selectsureactivity, Context context, String text, int mode) {
        activity = selectsureactivity;
        this.context = context;
        this.text = text;
        this.mode = mode;
    }

    public final void run() {
        activity.dialogHelper = null;
        activity.dialogHelper = new MessageDialog();
        activity.dialogHelper.setup(context, text, MessageDialog.INFO_TITLE, mode, activity);
        activity.dialogHelper.show();
    }
}
