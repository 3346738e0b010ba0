/*
 * PaymentNotifier.notify posts this; on the main thread it passes the purchase and the owner's
 * ConsumeListener to IabHelper.consume.
 */
package com.prilavel.payment;

import com.prilavel.billing.Purchase;

final class NotifyTask implements Runnable {
    final PaymentNotifier owner;
    private final Purchase result;

    NotifyTask(PaymentNotifier owner2, Purchase result2) {
        this.owner = owner2;
        this.result = result2;
    }

    public final void run() {
        this.owner.requestListener.consume(this.result, this.owner.resultHandler);
    }
}
