/*
 * Tracks the selected page: stores its index, loads the matching pageIndexes entry into the
 * translation view and refreshes the page.
 */
package com.prilavel.activity;

final class TarjomehPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
  final ViewPagerTarjomeh owner;

  TarjomehPageChangeListener(ViewPagerTarjomeh owner0) {
    this.owner = owner0;
  }

  @Override
  public final void onPageSelected(int index) {
    owner.currentIndex = index;
    owner.translationView.loadPage(owner.pageIndexes[owner.currentIndex]);
    owner.refreshPage();
  }
}
