/*
 * Starts the download service, switches the activity's tab mode, and prepares an OK/Cancel info
 * dialog announcing the queued download.
 */
package com.prilavel.activity;

import android.app.Activity;
import android.content.Intent;

import com.prilavel.kimia.R;
import com.prilavel.network.MessageDialog;

final class DownloadServiceStarter implements Runnable {
  private final Activity host;
  final DlTextActivity activity;

  DownloadServiceStarter(DlTextActivity act, Activity host) {
    this.activity = act;
    this.host = host;
  }

  public final void run() {
    Intent intent = new Intent(host, DownloadService.class);

    activity.startService(intent);

    activity.setSwitchTabMode();

    String message = activity.getString(R.string.AddToQueueDownload);

    activity.messageDialog = new MessageDialog();
    activity.messageDialog.setup(activity, message, MessageDialog.INFO_TITLE, MessageDialog.OK_CANCEL_BUTTON, activity);
    // The dialog is always built and stored, but shown only while the activity is resumed;
    // otherwise it stays in messageDialog unshown.
    if (activity.isResumed) {
      activity.messageDialog.show();
    }
  }
}
