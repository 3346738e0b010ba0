/*
 * Asks the owner to scroll to the text view's scroll position plus 40, so 100 becomes 140.
 */
package com.prilavel.activity;

final class TafsirScrollOffsetRunnable implements Runnable {
  final ViewPagerTafsir owner;

  TafsirScrollOffsetRunnable(ViewPagerTafsir owner0) {
    this.owner = owner0;
  }

  public final void run() {
    int scrollYOffset = owner.textView.getYScrollView() + 40;
    owner.scrollTo(scrollYOffset);
  }
}
