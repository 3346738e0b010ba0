/*
 * Scrolls the owner's scroll view to a stored vertical offset, with the horizontal position held
 * at zero.
 */
package com.prilavel.activity;

final class TafsirScrollRunnable implements Runnable {
  private final int scrollY;
  final ViewPagerTafsir owner;

  TafsirScrollRunnable(ViewPagerTafsir owner0, int scrollY) {
    this.owner = owner0;
    this.scrollY = scrollY;
  }

  public final void run() {
    owner.scrollView.scrollTo(0, scrollY);
  }
}
