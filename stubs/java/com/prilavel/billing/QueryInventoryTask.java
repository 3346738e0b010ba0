// Stand-in for the store's billing helper (not in this tree): the body of an inventory query
// that the app runs on its own thread. It reads the purchases the stand-in store holds (none
// unless a test put one there), ends the helper's async operation and posts the result to the
// listener on the given handler.
package com.prilavel.billing;

import android.os.Handler;

public class QueryInventoryTask implements Runnable {
    private final IabHelper helper;
    private final Handler handler;
    private final InventoryListener listener;

    public QueryInventoryTask(IabHelper helper, Handler handler, InventoryListener listener) {
        this.helper = helper;
        this.handler = handler;
        this.listener = listener;
    }

    public void run() {
        Inventory inventory = helper.queryInventory();
        IabResult result = new IabResult(IabHelper.RESPONSE_OK, "Inventory refresh successful.");
        helper.flagEndAsync();
        if (listener != null && helper.setupDone) {
            handler.post(() -> listener.onQueryInventoryFinished(result, inventory));
        }
    }
}
