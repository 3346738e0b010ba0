/*
 * Runnable that PurchaseManager.openPaymentDialog posts to the main looper; it builds and shows a
 * new PaymentDialog for the stored context.
 */
package com.prilavel.payment;

import android.content.Context;

final class DialogTask implements Runnable {
    final PurchaseManager manager;
    private final Context context;

    DialogTask(PurchaseManager manager2, Context context2) {
        this.manager = manager2;
        this.context = context2;
    }

    public final void run() {
        new PaymentDialog(this.context).showDialog();
    }
}
