/*
 * Shows a new untitled message dialog for GetOpinonActivity with the mode byte given at
 * construction, storing it in the activity's messageDialog field.
 */
package com.prilavel.activity;

import android.content.Context;

import com.prilavel.network.MessageDialog;

final class OpinionMessageRunnable implements Runnable {

	OpinionMessageRunnable(GetOpinonActivity getopinonactivity, Context context1, String s, byte byte0) {
		activity = getopinonactivity;
		context = context1;
		text = s;
		mode = byte0;
	}

	public final void run() {
		// The old reference is dropped without this code dismissing the earlier dialog.
		activity.messageDialog = null;
		activity.messageDialog = new MessageDialog();
		activity.messageDialog.setup(context, text, MessageDialog.NO_TITLE, mode, activity);
		activity.messageDialog.show();
	}

	final GetOpinonActivity activity;
	private final byte mode;
	private final String text;
	private final Context context;
}
