/*
 * Builds and shows an info dialog with the given message and button mode, replacing the dialog
 * stored on the activity. The activity itself is passed to setup as well.
 */
package com.prilavel.activity;

import android.content.Context;

import com.prilavel.network.MessageDialog;

final class DownloadMessageRunnable implements Runnable {
  final DlTextActivity activity;
  private final Context context;
  private final String message;
  private final int mode;

  DownloadMessageRunnable(DlTextActivity act, Context context, String mes, int mode) {
    this.activity = act;
    this.context = context;
    this.message = mes;
    this.mode = mode;
  }

  public final void run() {
    activity.messageDialog = null;
    activity.messageDialog = new MessageDialog();
    activity.messageDialog.setup(context, message, MessageDialog.INFO_TITLE, mode, activity);
    activity.messageDialog.show();
  }
}
