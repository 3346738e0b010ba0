/*
 * Builds a new notice dialog when run, registers the owner as its listener, sets it up from the
 * stored context, message and type, keeps it in the owner's noticeDialog field, and shows it.
 */
package com.prilavel.cache;

import android.content.Context;

final class UpdateNoticeRunnable implements Runnable {
	final AppUpdater owner;
	private final Context context;
	private final String message;
	private final byte messageType;

	UpdateNoticeRunnable(AppUpdater owner, Context context, String message, byte messageType) {
		super();
		this.owner = owner;

		this.context = context;
		this.message = message;
		this.messageType = messageType;
	}

	@Override
	public final void run() {
		this.owner.noticeDialog = null;
		
		this.owner.noticeDialog = new com.prilavel.download.MessageDialog();
		// The listener is assigned before setup and show, so the owner is registered before the
		// dialog appears.
		this.owner.noticeDialog.listener = this.owner;
		this.owner.noticeDialog.setup(this.context, this.message, this.messageType);
		this.owner.noticeDialog.show();
	}
}
