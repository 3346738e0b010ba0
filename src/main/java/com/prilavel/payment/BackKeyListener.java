/*
 * Closes the payment selection dialog on Back and clears PaymentDialog's reference to it,
 * consuming only the Back key.
 */
package com.prilavel.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final PaymentDialog owner;

    BackKeyListener(PaymentDialog owner2) {
        this.owner = owner2;
    }

    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.owner.dialog != null) {
                this.owner.dialog.dismiss();
            }
            this.owner.dialog = null;
        }
        // Returning true consumes Back; every other key returns false and gets default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
