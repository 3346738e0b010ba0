/*
 * Adapts pageIndexes to the custom view pager: each position gets a freshly inflated page layout,
 * tagged with the position string and added at child index 0. Destroying a page clears its main
 * scroll view's children before removing it, and views match objects by identity.
 */
package com.prilavel.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ScrollView;

import com.prilavel.customwidget.CustomViewPager;
import com.prilavel.kimia.R;

final class TarjomehPagerAdapter extends PagerAdapter {
  final ViewPagerTarjomeh owner;

  TarjomehPagerAdapter(ViewPagerTarjomeh owner0) {
    this.owner = owner0;
  }

  public final int getCount() {
    return owner.pageIndexes.length;
  }

  public final Object instantiateItem(View container, int position) {
    View page = owner.layoutInflater.inflate(R.layout.page, null);
    // Position 5, for example, is tagged "5".
    page.setTag(position + "");
    ((CustomViewPager) container).addView(page, 0);
    return page;
  }

  public final void destroyItem(View container, int position, Object object) {
    ScrollView main = (ScrollView) ((View) object).findViewById(R.id.main);
    main.removeAllViews();
    ((CustomViewPager) container).removeView((View) object);
  }

  public final boolean isViewFromObject(View view, Object object) {
    return view == (View) object;
  }
}
