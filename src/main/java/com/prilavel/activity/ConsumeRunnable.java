/*
 * Runnable that asks the activity's billing helper to consume the stored purchase, if there is
 * one, and reports to the activity's consume listener.
 */
package com.prilavel.activity;

final class ConsumeRunnable implements Runnable {

	ConsumeRunnable(GetUserInfo getuserinfo) {
		activity = getuserinfo;
	}

	public final void run() {
		if (activity.purchase != null)
			activity.iabHelper.consumeAsync(activity.purchase, activity.consumeListener);
	}

	final GetUserInfo activity;
}
