/*
 * Refreshes the tafsir pager's text view after measuring. It is sized to the screen in full-screen
 * mode or to the content area otherwise, then the current sura entry is reloaded and redrawn.
 */
package com.prilavel.activity;

/**
 * Resizes and re-renders the page view, then scrolls to topIndex's offset.
 */
final class TafsirLayoutRunnable implements Runnable {
  private final int topIndex;
  final ViewPagerTafsir owner;

  TafsirLayoutRunnable(ViewPagerTafsir owner0, int topIndex) {
    this.owner = owner0;
    this.topIndex = topIndex;
  }

  public final void run() {
    owner.measureViews();

    if (owner.zoomPanel.isFullScreen()) {
      owner.textView.setSize(owner.screenWidth, owner.screenHeight);
    } else {
      owner.textView.setSize(owner.contentWidth, owner.contentHeight);
    }

    owner.textView.loadPage(owner.suraIndexes[owner.currentIndex]);
    owner.textView.requestLayout();
    owner.textView.invalidate();

    // setPage returns the vertical offset for topIndex, which becomes the scroll view's y.
    int scrollValue = owner.textView.setPage(topIndex);
    owner.scrollView.scrollTo(0, scrollValue);
  }
}
