/*
 * Service connection for the queue download screen. On connect it unwraps the binder, stores the
 * service on the activity, registers the activity as its progress listener and marks the activity
 * bound. On disconnect it clears the stored service.
 */
package com.prilavel.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class DownloadServiceConnection implements ServiceConnection {

	DownloadServiceConnection(QueueDownloadActivity queuedownloadactivity) {
		activity = queuedownloadactivity;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		// The cast requires the bound service to return a DownloadBinder; any other binder type
		// throws ClassCastException.
		activity.downloadService = ((DownloadBinder) ibinder).getService();
		activity.downloadService.setProgressListener(activity);
		QueueDownloadActivity.markServiceBound(activity);
	}

	public final void onServiceDisconnected(ComponentName componentname) {
		activity.downloadService = null;
	}

	final QueueDownloadActivity activity;
}
