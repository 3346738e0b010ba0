package com.prilavel.activity;

import android.os.Handler;

/**
 * Re-posts itself every 100 ms until measureViews returns true, and then renders the current page.
 */
final class TafsirPageCheckRunnable implements Runnable {
  final ViewPagerTafsir owner;

  TafsirPageCheckRunnable(ViewPagerTafsir owner0) {
    this.owner = owner0;
  }

  public final void run() {
    boolean pageReady = owner.measureViews();
    if (pageReady) {
      owner.loadContent();
      owner.textView.loadPage(owner.suraIndexes[owner.currentIndex]);
      owner.setupCurrentPage();
      owner.enableSave();
    } else {
      TafsirPageCheckRunnable next = new TafsirPageCheckRunnable(owner);
      // The Handler binds to the current thread's looper, so this must run on a looper thread.
      Handler handler = new Handler();
      handler.postDelayed(next, 100L);
    }
  }
}
