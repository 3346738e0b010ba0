package com.prilavel.f.menu;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back-button listener that dismisses the menu dialog and notifies the menu listener. */
final class DialogKeyListener implements DialogInterface.OnKeyListener {

    final OptionMenuDialog owner;

    DialogKeyListener(OptionMenuDialog o) {
        owner = o;
    }

    /**
     * Back closes the menu, reports a cancel and consumes the key. Any other key returns false, so
     * the dialog handles it normally.
     */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.dismiss();
            OptionMenuDialog.listener.onMenuCanceled();
            return true;
        } else return false;
    }
}
