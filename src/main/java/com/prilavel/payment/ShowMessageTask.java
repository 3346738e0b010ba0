/*
 * PaymentDialog.showMessage posts this to the main thread. It creates and shows a MessageDialog
 * with the given text and passes the owner as its DialogCallback, so acknowledgement reaches
 * onDialogResult.
 */
package com.prilavel.payment;

import android.content.Context;
import com.prilavel.network.MessageDialog;

final class ShowMessageTask implements Runnable {
    final PaymentDialog owner;
    private final Context context;
    private final String message;

    ShowMessageTask(PaymentDialog owner2, Context context2, String str) {
        this.owner = owner2;
        this.context = context2;
        this.message = str;
    }

    public final void run() {
        this.owner.messageDialog = null;
        this.owner.messageDialog = new MessageDialog();
        this.owner.messageDialog.setup(this.context, this.message, MessageDialog.NO_TITLE, MessageDialog.OK_BUTTON, this.owner);
        this.owner.messageDialog.show();
    }
}
