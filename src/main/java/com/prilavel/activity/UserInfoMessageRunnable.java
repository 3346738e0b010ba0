/*
 * Replaces GetUserInfo's dialog field with a new untitled message dialog of the OK_BUTTON kind and
 * shows it right away.
 */
package com.prilavel.activity;

import android.content.Context;

import com.prilavel.network.MessageDialog;

final class UserInfoMessageRunnable implements Runnable {

	UserInfoMessageRunnable(GetUserInfo getuserinfo, Context context1, String s) {
		activity = getuserinfo;
		context = context1;
		text = s;
	}

	public final void run() {
		activity.dialog = null;
		activity.dialog = new MessageDialog();
		// GetUserInfo itself is passed as the last setup argument.
		activity.dialog.setup(context, text, MessageDialog.NO_TITLE, MessageDialog.OK_BUTTON, activity);
		activity.dialog.show();
	}

	final GetUserInfo activity;
	private final Context context;
	private final String text;
}
