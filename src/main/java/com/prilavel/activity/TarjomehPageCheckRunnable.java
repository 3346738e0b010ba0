package com.prilavel.activity;

import android.os.Handler;

/**
 * Re-posts itself every 100 ms until access$2100 returns true, and then renders the current page.
 */
final class TarjomehPageCheckRunnable implements Runnable {
  final ViewPagerTarjomeh owner;

  private TarjomehPageCheckRunnable(ViewPagerTarjomeh owner0) {
    this.owner = owner0;
  }

  TarjomehPageCheckRunnable(ViewPagerTarjomeh owner0, byte marker) {
    this(owner0);
  }

  public final void run() {
    boolean pageReady = ViewPagerTarjomeh.access$2100(owner);
    if (pageReady) {
      ViewPagerTarjomeh.access$1800(owner);
      owner.translationView.showPage(owner.pageIndexes[owner.currentIndex]);
      owner.refreshPage();
      ViewPagerTarjomeh.access$1600(owner);
    } else {
      TarjomehPageCheckRunnable next = new TarjomehPageCheckRunnable(owner);
      // The Handler binds to the current thread's looper, so this must run on a looper thread.
      Handler handler = new Handler();
      handler.postDelayed(next, 100L);
    }
  }
}
