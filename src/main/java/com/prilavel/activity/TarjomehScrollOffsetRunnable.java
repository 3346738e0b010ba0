/*
 * Passes the translation view's scroll position plus 40 to postScrollTo, so 60 becomes 100.
 */
package com.prilavel.activity;

final class TarjomehScrollOffsetRunnable implements Runnable {
  final ViewPagerTarjomeh owner;

  TarjomehScrollOffsetRunnable(ViewPagerTarjomeh owner0) {
    this.owner = owner0;
  }

  public final void run() {
    int scrollYOffset = owner.translationView.getYScrollView() + 40;
    owner.postScrollTo(scrollYOffset);
  }
}
