/*
 * Callbacks for InputDialog: onConfirm runs after the positive button closes it, and onCancel
 * after Back or the negative button.
 */
package com.prilavel.dialog;

@SuppressWarnings("unused")
public interface InputDialogListener {
	void onConfirm();
	void onCancel();

}
