/*
 * Runnable that scrolls the activity's item list to the position captured at construction.
 */
package com.prilavel.activity;

final class ScrollRunnable implements Runnable {

	ScrollRunnable(FehrestActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public final void run() {
		activity.itemsListView.setSelection(position);
	}

	final FehrestActivity activity;
	private final int position;
}
