/*
 * Handles the end of a purchase flow. On failure it hides loading, picks the stop_user_in_payment
 * message for response -1005 or error_in_payment otherwise, sets nextAction to RESULT_ERROR and
 * shows the message. On success it stores and submits the purchase only when its sku matches
 * PaymentNotifier.prefix.
 */
package com.prilavel.activity;

import com.prilavel.billing.IabResult;
import com.prilavel.billing.Purchase;
import com.prilavel.billing.PurchaseListener;
import com.prilavel.kimia.R;
import com.prilavel.payment.PaymentNotifier;

final class PurchaseFinishedListener implements PurchaseListener {

	PurchaseFinishedListener(GetUserInfo getuserinfo) {
		activity = getuserinfo;
	}

	public final void onPurchaseFinished(IabResult result, Purchase purchase1) {
		if (result.isFailure()) {
			activity.hideLoading();
			String s;
			switch (result.response) {
			case -1005:
				s = activity.getString(R.string.stop_user_in_payment);
				break;

			default:
				s = activity.getString(R.string.error_in_payment);
				break;
			}
			System.out.println((new StringBuilder("Redult code in  purchase finished: ------- :")).append(s).toString());
			GetUserInfo.doNothing();
			activity.nextAction = activity.RESULT_ERROR;
			activity.showMessage(s);
		} else if (purchase1.sku.equals(PaymentNotifier.prefix)) {
			// A successful purchase with any other sku is ignored.
			activity.purchase = purchase1;
			activity.submitPurchase();
		}
	}

	final GetUserInfo activity;
}
