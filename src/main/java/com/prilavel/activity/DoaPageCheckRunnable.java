package com.prilavel.activity;

import android.os.Handler;

/**
 * Re-posts itself every 100 ms until access$2500 returns true, and then renders the current page.
 */
final class DoaPageCheckRunnable implements Runnable {
  final ViewPagerDoa owner;

  private DoaPageCheckRunnable(ViewPagerDoa owner0) {
    this.owner = owner0;
  }

  DoaPageCheckRunnable(ViewPagerDoa owner0, byte marker) {
    this(owner0);
  }

  public final void run() {
    boolean pageReady = ViewPagerDoa.access$2500(owner);
    if (pageReady) {
      ViewPagerDoa.access$2100(owner);

      owner.pageView.showPage(owner.indexes[owner.currentIndex]);

      ViewPagerDoa.access$2200(owner);

      // Playback state is refreshed only while playing.
      if (owner.isPlay) {
        owner.overlay.reset();
        owner.overlay.setPlaying(owner.isPlay);
        owner.getItemState(-1);

        ViewPagerDoa.access$1400(owner);
      }

      ViewPagerDoa.access$1500(owner);
    } else {
      DoaPageCheckRunnable next = new DoaPageCheckRunnable(owner);
      // The Handler binds to the current thread's looper, so this must run on a looper thread.
      Handler handler = new Handler();
      handler.postDelayed(next, 100L);
    }
  }
}
