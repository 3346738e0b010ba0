/*
 * Runnable that calls ShowNewsActivity.refreshList when run, so a list refresh can be posted as a
 * task.
 */
package com.prilavel.activity;

final class ShowNewsRefreshRunnable implements Runnable {

    final ShowNewsActivity activity;

    ShowNewsRefreshRunnable(ShowNewsActivity showNewsActivity) {
        activity = showNewsActivity;
    }

    public final void run() {
        activity.refreshList();
    }
}
