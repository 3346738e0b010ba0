/*
 * Handles the result of the billing inventory query. If the query fails, or no purchase is stored
 * under PaymentNotifier.prefix, the purchase flow is launched. An owned purchase is instead saved
 * on the activity and submitted.
 */
package com.prilavel.activity;

import android.util.Log;

import com.prilavel.billing.IabResult;
import com.prilavel.billing.Inventory;
import com.prilavel.billing.InventoryListener;
import com.prilavel.billing.Purchase;
import com.prilavel.payment.PaymentNotifier;

final class InventoryQueryListener implements InventoryListener {

	InventoryQueryListener(GetUserInfo getuserinfo) {
		activity = getuserinfo;
	}

	public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		if (result.isFailure()) {
			GetUserInfo.launchPurchaseFlow(activity);
		} else {
			// The lookup key is PaymentNotifier.prefix, the same value PurchaseFinishedListener
			// compares with a purchase's sku.
			Purchase purchase1 = (Purchase) inventory.purchaseMap.get(PaymentNotifier.prefix);
			if (purchase1 != null) {
				activity.purchase = purchase1;
				activity.submitPurchase();
			} else {
				GetUserInfo.launchPurchaseFlow(activity);
				GetUserInfo.doNothing();
				Log.d("Kimia", "Initial inventory query finished; enabling main UI.");
			}
		}
	}

	final GetUserInfo activity;
}
