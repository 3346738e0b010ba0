package com.prilavel.activity;

import android.app.Activity;
import android.content.Intent;

import com.prilavel.network.MessageDialog;
import com.prilavel.kimia.R;

final class AddToQueueRunnable implements Runnable {
    final SelectSureActivity activity;
    private final Activity activity2;

    AddToQueueRunnable(SelectSureActivity selectsureactivity, Activity sourceActivity) {
        activity = selectsureactivity;
        activity2 = sourceActivity;
    }

    /**
     * The download service is started before the confirmation. The dialog is always built but
     * shown only while activity.started is true, so a stopped screen gets no dialog.
     */
    public final void run() {
        Intent intent2 = new Intent(activity2, DownloadService.class);
        activity.startService(intent2);
        activity.setManageDownloadAction();
        String s = activity.getString(R.string.AddToQueueDownload);
        activity.dialogHelper = new MessageDialog();
        activity.dialogHelper.setup(activity, s, 3, 3, activity);
        if (activity.started)
            activity.dialogHelper.show();
    }
}
