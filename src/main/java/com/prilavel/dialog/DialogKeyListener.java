/*
 * Routes key presses in an InputDialog's window: Back is consumed and cancels the owner through
 * its cancel path, and every other key is passed to the owner's Dialog.onKeyDown.
 */
package com.prilavel.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {

    final InputDialog owner;

    DialogKeyListener(InputDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.owner.cancel();
            return true;
        }
        return this.owner.dialog.onKeyDown(keyCode, event);
    }
}
