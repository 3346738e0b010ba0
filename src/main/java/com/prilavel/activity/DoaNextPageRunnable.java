/*
 * Advances the owner's view pager to the item after currentIndex when run.
 */
package com.prilavel.activity;

final class DoaNextPageRunnable implements Runnable {
  final ViewPagerDoa owner;

  DoaNextPageRunnable(ViewPagerDoa owner0) {
    this.owner = owner0;
  }

  public final void run() {
    owner.viewPager.setCurrentItem(owner.currentIndex + 1);
  }
}
