/*
 * Builds and shows a new untitled MessageDialog for NewsManager and keeps it in manager.dialog. It
 * is posted to the main looper because Android dialogs must be shown on the UI thread.
 */
package com.prilavel.network;

import android.content.Context;

final class DialogTask implements Runnable
{
	private final NewsManager manager;
	private final byte type;
	private final Context context;
	private final String message;

	DialogTask(NewsManager n, Context c, String m, byte t)
	{
		this.manager = n;
		this.context = c;
		message = m;
		type = t;
	}

	@Override
	public final void run()
	{
		manager.dialog = null;
		manager.dialog = new MessageDialog();
		manager.dialog.setup(context, message, MessageDialog.NO_TITLE, type, manager);
		manager.dialog.show();
	}
}
