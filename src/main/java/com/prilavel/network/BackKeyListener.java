package com.prilavel.network;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
	final MessageDialog dialog;

	BackKeyListener(MessageDialog d)
	{
		this.dialog=d;
	}

	@Override
	public final boolean onKey(DialogInterface dialog_, int keyCode, KeyEvent event)
	{
		// Acts on the key-down alone, so one press of back gives one callback.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (dialog.buttonMode)
			{
				case MessageDialog.CANCEL_BUTTON:
					dialog.onNegativeClicked();
					break;
				case MessageDialog.OK_BUTTON:
					dialog.onPositiveClicked();
					break;
				case MessageDialog.OK_CANCEL_BUTTON:
					dialog.hide();
					dialog.listener.onDialogResult(MessageDialog.BUTTON_BACK_PRESS);
					break;
				default:
					break;
			}
		}
		// Only back is consumed; other keys keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
