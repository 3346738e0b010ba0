package com.prilavel.activity;

final class DoaPageChangeListener extends android.support.v4.view.bf {
  final ViewPagerDoa owner;

  DoaPageChangeListener(ViewPagerDoa owner0) {
    this.owner = owner0;
  }

  /**
   * Makes index the current page and renders indexes[index] before the two follow-up calls.
   */
  @Override
  public final void b(int index) {
    owner.currentIndex = index;
    owner.pageView.showPage(owner.indexes[owner.currentIndex]);
    ViewPagerDoa.access$2200(owner);
    ViewPagerDoa.access$2600(owner);
  }
}
