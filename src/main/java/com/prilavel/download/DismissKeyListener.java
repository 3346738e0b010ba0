/*
 * Back key dismisses the owner's dialog and clears its reference, then consumes the event; other
 * keys return false and pass through.
 */
package com.prilavel.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissKeyListener implements DialogInterface.OnKeyListener {
	final MessageDialog owner;
	
	DismissKeyListener(MessageDialog dialog) {
		owner = dialog;
	}

	public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			owner.dialog.dismiss();
			owner.dialog = null;
		}
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
