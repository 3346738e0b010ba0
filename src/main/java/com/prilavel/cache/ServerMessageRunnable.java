/*
 * Builds a new untitled message dialog from the stored context, message and type when run, stores
 * it in the owner's promptDialog field and shows it.
 */
package com.prilavel.cache;

import android.content.Context;

final class ServerMessageRunnable implements Runnable {
	final AppUpdater owner;
	private final Context context;
	private final String message;
	private final byte messageType;

	ServerMessageRunnable(AppUpdater owner, Context context, String message, byte messageType) {
		super();
		this.owner = owner;

		this.context = context;
		this.message = message;
		this.messageType = messageType;
	}

	@Override
	public final void run() {
		owner.promptDialog = null;
		owner.promptDialog = new com.prilavel.network.MessageDialog();
		owner.promptDialog.setup(context, message, com.prilavel.network.MessageDialog.NO_TITLE, messageType, owner);
		// Only the newest dialog stays referenced from the owner; an earlier one is replaced here
		// without being dismissed.
		owner.promptDialog.show();
	}
}
