/*
 * Posted to the main thread by PositionTracker: it runs the controller's completion handling, then
 * sets ready so the tracker resumes polling.
 */
package com.prilavel.cache;

final class CompletionRunnable implements Runnable {
	final PositionTracker tracker;

	CompletionRunnable(PositionTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		this.tracker.controller.onCompletion(null);
		this.tracker.controller.ready = true;
	}
}
