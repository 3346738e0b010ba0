/*
 * Scrolls the owner's scroll view vertically to the stored offset, leaving x at zero, when run.
 */
package com.prilavel.activity;

final class TarjomehScrollRunnable implements Runnable {
  private final int scrollY;
  final ViewPagerTarjomeh owner;

  TarjomehScrollRunnable(ViewPagerTarjomeh owner0, int scrollY) {
    this.owner = owner0;
    this.scrollY = scrollY;
  }

  public final void run() {
    owner.scrollView.scrollTo(0, scrollY);
  }
}
