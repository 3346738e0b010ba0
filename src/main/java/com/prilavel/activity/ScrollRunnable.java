package com.prilavel.activity;

final class ScrollRunnable implements Runnable {

	ScrollRunnable(FehrestActivity fehrestactivity, int i) {
		activity = fehrestactivity;
		position = i;
	}

	public final void run() {
		activity.itemsListView.setSelection(position);
	}

	final FehrestActivity activity;
	private final int position;
}
