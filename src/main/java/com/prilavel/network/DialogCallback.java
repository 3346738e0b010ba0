/*
 * Receives the BUTTON_* code of whatever closed a MessageDialog.
 */
package com.prilavel.network;

public interface DialogCallback
{
	void onDialogResult(int result);
}
