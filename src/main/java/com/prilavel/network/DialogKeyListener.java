package com.prilavel.network;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener
{
    final NoConnectionDialog owner;

    DialogKeyListener(NoConnectionDialog noConnectionDialog)
    {
        owner = noConnectionDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent)
    {
        // Back closes the dialog through the owner so its reference is cleared.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.dismissDialog();
        }
        // Only back is consumed; other keys keep their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
