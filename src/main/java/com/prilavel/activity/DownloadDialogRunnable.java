package com.prilavel.activity;

import android.content.Context;

import com.prilavel.network.MessageDialog;

final class DownloadDialogRunnable implements Runnable {
    final SelectSureActivity activity;
    private final Context context;
    private final int mode;
    private final String text;

    DownloadDialogRunnable(SelectSureActivity selectsureactivity, Context context1, String s, int i) {
        activity = selectsureactivity;
        context = context1;
        text = s;
        mode = i;
    }

    /**
     * Replaces the activity's current dialog with a new one built from the given text and mode,
     * then shows it without checking the activity's state.
     */
    public final void run() {
        activity.dialogHelper = null;
        activity.dialogHelper = new MessageDialog();
        activity.dialogHelper.setup(context, text, 3, mode, activity);
        activity.dialogHelper.show();
    }
}
