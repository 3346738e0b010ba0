/*
 * Polls until the owner's views are measured, then loads content and renders the current page. If
 * playback was requested, it also shows the panel with its play icon and clears the flag.
 */
package com.prilavel.activity;

import android.os.Handler;

/**
 * Re-posts itself every 100 ms until measureViews returns true, and then renders the current page.
 */
final class DoaPageCheckRunnable implements Runnable {
  final ViewPagerDoa owner;

  DoaPageCheckRunnable(ViewPagerDoa owner0) {
    this.owner = owner0;
  }

  public final void run() {
    boolean pageReady = owner.measureViews();
    if (pageReady) {
      owner.loadPageContent();

      owner.pageView.loadPage(owner.indexes[owner.currentIndex]);

      owner.setupCurrentPage();

      if (owner.isPlay) {
        owner.overlay.showPanelIfHidden();
        owner.overlay.updatePlayPauseIcon(owner.isPlay);
        owner.getItemState(-1);

        // Clearing isPlay means a later check does not repeat this panel setup.
        owner.isPlay = false;
      }

      owner.pageChanged = true;
    } else {
      // Each retry is a new instance posted through a new Handler, which binds to the calling
      // thread's looper.
      DoaPageCheckRunnable next = new DoaPageCheckRunnable(owner);
      Handler handler = new Handler();
      handler.postDelayed(next, 100L);
    }
  }
}
