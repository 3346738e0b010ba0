/*
 * Page-change listener for the graphic help pager. On each selection it stores the page index in a
 * static field of the activity, redraws six indicator dots so only the selected one uses the on
 * image, and asks the activity to show the title.
 */
package com.prilavel.activity;

import android.widget.ImageView;

import com.prilavel.kimia.R;

final class GraphicHelpPageListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {

	GraphicHelpPageListener(GraphicHelpActivity graphichelpactivity) {
		activity = graphichelpactivity;
	}

	public final void onPageSelected(int i) {
		GraphicHelpActivity.currPage = i;
		for (int j = 0; j < 6; j++) {
			// Dots are looked up by view ids 0 to 5, so the pane layout must hold six ImageViews
			// with exactly those ids.
			ImageView imageview = (ImageView) activity.paneLayout.findViewById(j);
			if (j == i)
				imageview.setImageResource(R.drawable.pane_dot_on);
			else
				imageview.setImageResource(R.drawable.pane_dot_off);
			imageview.invalidate();
		}

		activity.showTitle();
	}

	final GraphicHelpActivity activity;
}
