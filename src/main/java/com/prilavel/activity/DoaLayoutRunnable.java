package com.prilavel.activity;

/**
 * Resizes the page view for the current mode, re-renders it, and then scrolls to a target item.
 */
final class DoaLayoutRunnable implements Runnable {
  private final int targetPage;
  private final int pageIndexValue;
  final ViewPagerDoa owner;

  DoaLayoutRunnable(ViewPagerDoa owner0, int targetPage, int pageIndexValue) {
    this.owner = owner0;
    this.targetPage = targetPage;
    this.pageIndexValue = pageIndexValue;
  }

  public final void run() {
    owner.measureViews();

    // Full screen uses the display size; otherwise the view size is used.
    if (owner.pageController.isFullScreen()) {
      owner.pageView.setSize(owner.displayWidth, owner.displayHeight);
    } else {
      owner.pageView.setSize(owner.viewWidth, owner.viewHeight);
    }

    owner.pageView.loadPage(owner.indexes[owner.currentIndex]);
    owner.pageView.requestLayout();
    owner.pageView.invalidate();

    int targetIndex;
    // A negative targetPage falls back to pageIndexValue.
    if (targetPage >= 0) {
      targetIndex = owner.pageView.computeOffsetOfPart(targetPage);
    } else {
      targetIndex = owner.pageView.computeOffsetOfPart(pageIndexValue);
    }

    owner.scrollToPage(targetIndex);
  }
}
