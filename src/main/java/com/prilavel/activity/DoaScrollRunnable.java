/*
 * Sets the owner's main scroll view to a fixed vertical offset, keeping horizontal scroll at zero.
 */
package com.prilavel.activity;

final class DoaScrollRunnable implements Runnable {
  private final int scrollY;
  final ViewPagerDoa owner;

  DoaScrollRunnable(ViewPagerDoa owner0, int scrollY) {
    this.owner = owner0;
    this.scrollY = scrollY;
  }

  public final void run() {
    owner.mainScroll.scrollTo(0, scrollY);
  }
}
