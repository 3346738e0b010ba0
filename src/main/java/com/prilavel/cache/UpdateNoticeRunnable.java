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
		this.owner.archiveTask = null;
		
		this.owner.archiveTask = new com.prilavel.download.MessageDialog();
		this.owner.archiveTask.listener = this.owner;
		this.owner.archiveTask.setup(this.context, this.message, this.messageType);
		this.owner.archiveTask.show();
	}
}
