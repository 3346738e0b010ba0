package com.prilavel.activity;

/**
 * Makes index the current page and renders indexes[index].
 */
final class TafsirPageChangeListener extends android.support.v4.view.bf {
  final ViewPagerTafsir owner;

  TafsirPageChangeListener(ViewPagerTafsir owner0) {
    this.owner = owner0;
  }

  @Override
  public final void b(int index) {
    owner.currentIndex = index;
    owner.pageView.showPage(owner.indexes[owner.currentIndex]);
    ViewPagerTafsir.access$1900(owner);
  }
}
