/*
 * Starts DownloadService from the source activity, switches SelectSureActivity to its
 * manage-download action, then puts a new OK/Cancel info MessageDialog with the add-to-queue
 * message in its dialogHelper, with the activity as the dialog's listener.
 */
package com.prilavel.activity;

import android.app.Activity;
import android.content.Intent;

import com.prilavel.network.MessageDialog;
import com.prilavel.kimia.R;

final class AddToQueueRunnable implements Runnable {
    final SelectSureActivity activity;
    private final Activity sourceActivity;

    AddToQueueRunnable(SelectSureActivity selectsureactivity, Activity sourceActivity) {
        activity = selectsureactivity;
        this.sourceActivity = sourceActivity;
    }

    public final void run() {
        Intent intent = new Intent(sourceActivity, DownloadService.class);
        activity.startService(intent);
        activity.setManageDownloadAction();
        String message = activity.getString(R.string.AddToQueueDownload);
        activity.dialogHelper = new MessageDialog();
        activity.dialogHelper.setup(activity, message, MessageDialog.INFO_TITLE, MessageDialog.OK_CANCEL_BUTTON, activity);
        // dialogHelper is replaced either way, but the dialog is shown here only while the
        // activity's started flag is set; otherwise it is set up and left unshown.
        if (activity.started)
            activity.dialogHelper.show();
    }
}
