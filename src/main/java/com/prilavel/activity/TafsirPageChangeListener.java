/*
 * On page selection, stores the index, loads that suraIndexes entry into the text view and reruns
 * page setup.
 */
package com.prilavel.activity;

final class TafsirPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
  final ViewPagerTafsir owner;

  TafsirPageChangeListener(ViewPagerTafsir owner0) {
    this.owner = owner0;
  }

  @Override
  public final void onPageSelected(int index) {
    owner.currentIndex = index;
    owner.textView.loadPage(owner.suraIndexes[owner.currentIndex]);
    owner.setupCurrentPage();
  }
}
