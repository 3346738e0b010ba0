/*
 * Polls, every 150 ms, the active player's position during whole-file playback and works out which
 * index entry it has reached. When that segment differs from the controller's index, it clears
 * ready and posts a CompletionRunnable to the main thread. It then idles until that runnable sets
 * ready again. It stops when running is cleared, and any exception ends the thread silently.
 */
package com.prilavel.cache;

import android.os.Handler;
import android.os.Looper;

final class PositionTracker extends Thread {
	final PlaybackController controller;

	volatile boolean running = false;

	PositionTracker(PlaybackController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void run() {
		Handler handler = new Handler(Looper.getMainLooper());
		int[] indexes = new int[0];
		try {
			while (running) {
				while (!this.controller.ready) {
					Thread.sleep(150);
				}
				Thread.sleep(150);
				if (!running)
					return;

				int time = 0;

				if (controller.usePrimary) {
					if (controller.needsSegmentMode(controller.usePrimary)) {
					} else {
						indexes = controller.primarySource.index;
						time = controller.primaryPlayer.getCurrentPosition();
					}
				} else {
					if (controller.needsSegmentMode(controller.usePrimary)) {
					} else {
						indexes = controller.secondarySource.index;
						time = controller.secondaryPlayer.getCurrentPosition();
					}
				}
				if (time > 0) {
					// The segment is the entry just before the first one greater than the
					// position. With entries {0, 5000, 9000}, time 6000 stops at 9000 and yields
					// 1. A time past the last entry matches nothing.
					for (int i = 0, len = indexes.length; i < len; ++i) {
						if (time < indexes[i]) {
							--i;
							int currentPlayerIndex = controller.index;
							if (currentPlayerIndex != i) {
								this.controller.ready = false;
								handler.post(new CompletionRunnable(this));
							}
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}
}
