/*
 * Once layout is measured, loads the translation, renders the current pageIndexes entry, refreshes
 * the page and marks the owner dirty. Until then it keeps retrying.
 */
package com.prilavel.activity;

import android.os.Handler;

/**
 * Re-posts itself every 100 ms until measureLayout returns true, and then renders the current page.
 */
final class TarjomehPageCheckRunnable implements Runnable {
  final ViewPagerTarjomeh owner;

  TarjomehPageCheckRunnable(ViewPagerTarjomeh owner0) {
    this.owner = owner0;
  }

  public final void run() {
    boolean pageReady = owner.measureLayout();
    if (pageReady) {
      owner.loadTranslation();
      owner.translationView.loadPage(owner.pageIndexes[owner.currentIndex]);
      owner.refreshPage();
      owner.markDirty();
    } else {
      // Each retry posts a new instance through a new Handler bound to the calling thread's
      // looper.
      TarjomehPageCheckRunnable next = new TarjomehPageCheckRunnable(owner);
      Handler handler = new Handler();
      handler.postDelayed(next, 100L);
    }
  }
}
