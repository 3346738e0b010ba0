/*
 * Routes key presses on a dialog: the back key calls host.cancelAndDismiss and is reported as
 * handled, while every other key goes to host.dialog.onKeyDown and that call's result is returned.
 */
package com.prilavel.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {
    final ProgressDialogHelper host ;

    public ProgressDialogKeyListener( ProgressDialogHelper host ) {
        this.host = host ;
    }

    @Override
    public final boolean onKey( DialogInterface dialogInterface, int keyCode, KeyEvent event ) {
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_BACK)
            host.cancelAndDismiss();
        else
            handled = host.dialog.onKeyDown( keyCode, event );

        return handled;
    }
}
