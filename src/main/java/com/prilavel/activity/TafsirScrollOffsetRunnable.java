package com.prilavel.activity;

final class TafsirScrollOffsetRunnable implements Runnable {
  final ViewPagerTafsir owner;

  TafsirScrollOffsetRunnable(ViewPagerTafsir owner0) {
    this.owner = owner0;
  }

  public final void run() {
    // For example, a scroll y of 200 passes 240 on.
    int scrollYOffset = owner.pageView.getYScrollView() + 40;
    ViewPagerTafsir.access$2000(owner, scrollYOffset);
  }
}
