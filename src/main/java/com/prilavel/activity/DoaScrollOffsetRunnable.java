/*
 * Scrolls the owner to the page view's vertical scroll position plus 40, so 200 becomes 240.
 */
package com.prilavel.activity;

final class DoaScrollOffsetRunnable implements Runnable {
  final ViewPagerDoa owner;

  DoaScrollOffsetRunnable(ViewPagerDoa owner0) {
    this.owner = owner0;
  }

  public final void run() {
    int scrollYOffset = owner.pageView.getYScrollView() + 40;
    owner.scrollToPosition(scrollYOffset);
  }
}
