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
    ViewPagerTarjomeh.access$2100(owner);

    // Full screen uses the screen size; otherwise the page size is used.
    if (owner.pageTracker.isFullScreen()) {
      owner.translationView.setPageSize(owner.screenWidth, owner.screenHeight);
    } else {
      owner.translationView.setPageSize(owner.pageWidth, owner.pageHeight);
    }

    owner.translationView.showPage(owner.pageIndexes[owner.currentIndex]);
    owner.translationView.requestLayout();
    owner.translationView.invalidate();

    int scrollValue = owner.translationView.getItemOffset(targetPage);
    owner.scrollView.scrollTo(0, scrollValue);
  }
}
