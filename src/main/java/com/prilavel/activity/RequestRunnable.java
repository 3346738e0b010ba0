package com.prilavel.activity;

import android.content.Context;

import com.prilavel.network.MessageDialog;

final class RequestRunnable implements Runnable {

	RequestRunnable(GetOpinonActivity getopinonactivity, Context context1, String s, byte byte0) {
		activity = getopinonactivity;
		context = context1;
		text = s;
		mode = byte0;
	}

	public final void run() {
		activity.progressTask = null;
		activity.progressTask = new MessageDialog();
		activity.progressTask.setup(context, text, MessageDialog.NO_TITLE, mode, activity);
		activity.progressTask.show();
	}

	final GetOpinonActivity activity;
	private final byte mode;
	private final String text;
	private final Context context;
}
