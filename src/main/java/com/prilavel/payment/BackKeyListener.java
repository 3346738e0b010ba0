package com.prilavel.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final PaymentDialog owner;

    BackKeyListener(PaymentDialog owner2) {
        this.owner = owner2;
    }

    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == 4) {
            if (this.owner.dialog != null) {
                this.owner.dialog.dismiss();
            }
            this.owner.dialog = null;
        }
        return i == 4;
    }
}
