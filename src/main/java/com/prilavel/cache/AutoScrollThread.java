/*
 * Background thread that calls the panel listener's onAutoScrollTick every AppState.scrollSleep
 * tenths of a second until setRunning(false).
 */
package com.prilavel.cache;

final class AutoScrollThread extends Thread {
	private boolean running;
	final ZoomPanel panel;

	@Override
	public final void run() {
		while (this.running) {
			try {
				Thread.sleep((long) (AppState.scrollSleep * 100));
				
				// The flag is rechecked after sleeping, so a stop during the wait skips the tick.
				if (!this.running) {
					break;
				}

				this.panel.listener.onAutoScrollTick();
			} catch (Exception e) {
			}
		}

	}

	public AutoScrollThread(ZoomPanel panel) {
		super();
		this.panel = panel;
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}
}
