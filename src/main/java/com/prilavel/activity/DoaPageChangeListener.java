/*
 * When the pager settles on a page, records its index and loads the matching indexes entry into
 * the page view. It then reruns page setup and restarts playback.
 */
package com.prilavel.activity;

final class DoaPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
  final ViewPagerDoa owner;

  DoaPageChangeListener(ViewPagerDoa owner0) {
    this.owner = owner0;
  }

  @Override
  public final void onPageSelected(int index) {
    owner.currentIndex = index;
    owner.pageView.loadPage(owner.indexes[owner.currentIndex]);
    owner.setupCurrentPage();
    owner.restartPlayback();
  }
}
