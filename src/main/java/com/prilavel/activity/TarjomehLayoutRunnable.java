/*
 * Measures the translation pager and sizes its view to the screen when full-screen, or to the page
 * area otherwise. It then reloads and redraws the current page entry.
 */
package com.prilavel.activity;

/**
 * Resizes and re-renders the translation view, then scrolls to topIndex's offset.
 */
final class TarjomehLayoutRunnable implements Runnable {
  private final int topIndex;
  final ViewPagerTarjomeh owner;

  TarjomehLayoutRunnable(ViewPagerTarjomeh owner0, int topIndex) {
    this.owner = owner0;
    this.topIndex = topIndex;
  }

  public final void run() {
    owner.measureLayout();

    if (owner.zoomPanel.isFullScreen()) {
      owner.translationView.setSize(owner.screenWidth, owner.screenHeight);
    } else {
      owner.translationView.setSize(owner.pageWidth, owner.pageHeight);
    }

    owner.translationView.loadPage(owner.pageIndexes[owner.currentIndex]);
    owner.translationView.requestLayout();
    owner.translationView.invalidate();

    // setPage returns the y offset for topIndex, which is applied directly to the scroll view.
    int scrollValue = owner.translationView.setPage(topIndex);
    owner.scrollView.scrollTo(0, scrollValue);
  }
}
