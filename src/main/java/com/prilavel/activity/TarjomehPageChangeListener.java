package com.prilavel.activity;

/**
 * Makes index the current page, renders pageIndexes[index], and refreshes.
 */
final class TarjomehPageChangeListener extends android.support.v4.view.bf {
  final ViewPagerTarjomeh owner;

  TarjomehPageChangeListener(ViewPagerTarjomeh owner0) {
    this.owner = owner0;
  }

  @Override
  public final void b(int index) {
    owner.currentIndex = index;
    owner.translationView.showPage(owner.pageIndexes[owner.currentIndex]);
    owner.refreshPage();
  }
}
