/*
 * Runnable that starts an inventory query on a new thread. It checks that billing setup is done,
 * flags an async operation as started, and runs a QueryInventoryTask that reports to the
 * activity's purchaseFinishedListener field.
 */
package com.prilavel.activity;

import android.os.Handler;

import com.prilavel.billing.IabHelper;
import com.prilavel.billing.InventoryListener;
import com.prilavel.billing.QueryInventoryTask;

final class QueryInventoryRunnable implements Runnable {

	QueryInventoryRunnable(GetUserInfo getuserinfo) {
		activity = getuserinfo;
	}

	public final void run() {
		IabHelper iabhelper = activity.iabHelper;
		InventoryListener inventorylistener = activity.purchaseFinishedListener;
		// The Handler binds to the looper of the thread calling run, so run must be called on a
		// thread that has a looper, such as the UI thread.
		Handler handler = new Handler();
		iabhelper.checkSetupDone("queryInventory");
		iabhelper.flagStartAsync("refresh inventory");
		Thread thread = new Thread(new QueryInventoryTask(iabhelper, handler, inventorylistener));
		thread.start();
	}

	final GetUserInfo activity;
}
