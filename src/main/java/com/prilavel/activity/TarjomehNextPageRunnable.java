/*
 * Posted task that moves the owner's view pager to the item after currentIndex.
 */
package com.prilavel.activity;

final class TarjomehNextPageRunnable implements Runnable {
  final ViewPagerTarjomeh owner;

  TarjomehNextPageRunnable(ViewPagerTarjomeh owner0) {
    this.owner = owner0;
  }

  public final void run() {
    owner.viewPager.setCurrentItem(owner.currentIndex + 1);
  }
}
