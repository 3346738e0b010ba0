/*
 * Hands a purchase to IabHelper consumption on the main thread by posting a NotifyTask.
 */
package com.prilavel.payment;

import android.os.Handler;
import android.os.Looper;

import com.prilavel.billing.ConsumeListener;
import com.prilavel.billing.IabHelper;
import com.prilavel.billing.Purchase;

public final class PaymentNotifier {
    public static String prefix = "KMBY1";
    /**
     * NotifyTask reads both fields when it runs, so they must be set before notify is called.
     */
    ConsumeListener resultHandler;
    IabHelper requestListener;

    public final void notify(Purchase result) {
        new Handler(Looper.getMainLooper()).post(new NotifyTask(this, result));
    }
}
