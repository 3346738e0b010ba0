package com.prilavel.activity;

/**
 * Calls refreshQueue when run, e.g. after being posted to a handler.
 */
final class QueueDownloadRunnable implements Runnable {
    final QueueDownloadActivity activity;

    QueueDownloadRunnable(QueueDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshQueue();
    }
}
