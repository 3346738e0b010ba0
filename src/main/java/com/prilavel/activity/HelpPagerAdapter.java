/*
 * Pager adapter with six help pages, each a new HelpPageFragment for its position; the count
 * matches the six dots the page listener redraws.
 */
package com.prilavel.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class HelpPagerAdapter extends FragmentPagerAdapter {

	public HelpPagerAdapter(FragmentManager fragmentmanager) {
		super(fragmentmanager);
	}

	public final int getCount() {
		return 6;
	}

	public final Fragment getItem(int i) {
		return HelpPageFragment.newInstance(i);
	}
}
