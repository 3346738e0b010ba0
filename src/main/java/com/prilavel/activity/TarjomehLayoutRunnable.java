package com.prilavel.activity;

/**
 * Resizes and re-renders the translation view, then scrolls to targetPage's offset.
 */
final class TarjomehLayoutRunnable implements Runnable {
  private final int targetPage;
  final ViewPagerTarjomeh owner;

  TarjomehLayoutRunnable(ViewPagerTarjomeh owner0, int targetPage) {
    this.owner = owner0;
    this.targetPage = targetPage;
  }

  public final void run() {
    owner.measureLayout();

    // Full screen uses the screen size; otherwise the page size is used.
    if (owner.zoomPanel.isFullScreen()) {
      owner.translationView.setSize(owner.screenWidth, owner.screenHeight);
    } else {
      owner.translationView.setSize(owner.pageWidth, owner.pageHeight);
    }

    owner.translationView.loadPage(owner.pageIndexes[owner.currentIndex]);
    owner.translationView.requestLayout();
    owner.translationView.invalidate();

    int scrollValue = owner.translationView.setPage(targetPage);
    owner.scrollView.scrollTo(0, scrollValue);
  }
}
