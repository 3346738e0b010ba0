package com.prilavel.activity;

/**
 * Resizes and re-renders the page view, then scrolls to targetPage's offset.
 */
final class TafsirLayoutRunnable implements Runnable {
  private final int targetPage;
  final ViewPagerTafsir owner;

  TafsirLayoutRunnable(ViewPagerTafsir owner0, int targetPage) {
    this.owner = owner0;
    this.targetPage = targetPage;
  }

  public final void run() {
    ViewPagerTafsir.access$2100(owner);

    // Full screen uses the display size; otherwise the view size is used.
    if (owner.pageController.isFullScreen()) {
      owner.pageView.setPageSize(owner.displayWidth, owner.displayHeight);
    } else {
      owner.pageView.setPageSize(owner.viewWidth, owner.viewHeight);
    }

    owner.pageView.showPage(owner.indexes[owner.currentIndex]);
    owner.pageView.requestLayout();
    owner.pageView.invalidate();

    int scrollValue = owner.pageView.getItemOffset(targetPage);
    owner.mainScroll.scrollTo(0, scrollValue);
  }
}
