/*
 * Runnable whose run does nothing; it only keeps a reference to the activity.
 */
package com.prilavel.activity;

final class NoOpRunnable implements Runnable {
    final QueueDownloadActivity activity;

    NoOpRunnable(QueueDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // no op
    }
}
