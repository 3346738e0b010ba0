/*
 * Callback MessageDialog fires when a type 2 dialog is confirmed.
 */
package com.prilavel.download;

public interface DismissListener {
	void onDismissed();
}
