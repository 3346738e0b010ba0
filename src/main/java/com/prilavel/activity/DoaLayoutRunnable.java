/*
 * Re-measures the owning pager, sizes its page view to the display in full-screen mode or to the
 * measured view otherwise, then reloads and redraws the current page. Finally it scrolls the owner
 * to a part's offset.
 */
package com.prilavel.activity;

final class DoaLayoutRunnable implements Runnable {
  private final int highlightedPart;
  private final int firstPart;
  final ViewPagerDoa owner;

  DoaLayoutRunnable(ViewPagerDoa owner0, int highlightedPart, int firstPart) {
    this.owner = owner0;
    this.highlightedPart = highlightedPart;
    this.firstPart = firstPart;
  }

  public final void run() {
    owner.measureViews();

    if (owner.zoomPanel.isFullScreen()) {
      owner.pageView.setSize(owner.displayWidth, owner.displayHeight);
    } else {
      owner.pageView.setSize(owner.viewWidth, owner.viewHeight);
    }

    owner.pageView.loadPage(owner.indexes[owner.currentIndex]);
    owner.pageView.requestLayout();
    owner.pageView.invalidate();

    int offset;
    // A negative highlightedPart falls back to firstPart.
    if (highlightedPart >= 0) {
      offset = owner.pageView.computeOffsetOfPart(highlightedPart);
    } else {
      offset = owner.pageView.computeOffsetOfPart(firstPart);
    }

    // The offset comes from the page view and goes to the owner's scrollToPage. For example,
    // highlightedPart -1 with firstPart 3 scrolls to part 3's offset.
    owner.scrollToPage(offset);
  }
}
