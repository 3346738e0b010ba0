/*
 * Dismisses its owning NoInternetDialog when Back is pressed and returns true for every key. The
 * dialog therefore consumes all key events: no other key closes it, and no key reaches the window
 * behind it.
 */
package com.prilavel.cache;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener
{
    final NoInternetDialog owner;

    DialogKeyListener(NoInternetDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.owner.dismiss();
        }
        return true;
    }
}
