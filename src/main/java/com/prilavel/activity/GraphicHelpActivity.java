/*
 * Shows a swipeable set of help pages in a ViewPager fed by HelpPagerAdapter, with a title text
 * above the pages and a row of indicator dots below. onCreate resets the static currPage to 0,
 * shows the title for that index from the help_title string array and adds six dot ImageViews with
 * the first one lit. Page changes go to a GraphicHelpPageListener built with this activity, and
 * the static activeContext and currPage are state that code in the package can reach; showTitle
 * reads currPage to pick the title.
 */
package com.prilavel.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

public class GraphicHelpActivity extends FragmentActivity {

	private HelpPagerAdapter pagerAdapter;
	private ViewPager tavizPager;

	private TextView titlePage;

	LinearLayout paneLayout;

	private String[] titlePager;

	static Context activeContext;
	static int currPage = 0;


	private ViewPager.OnPageChangeListener onPageChangeListener = new GraphicHelpPageListener(this);


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help_fragment_pager);
		

		// Both fields are static and outlive any one instance, so each creation resets them;
		// starting at page 0 keeps the first title and the lit first dot in step.
		activeContext = this;
		currPage = 0;
		titlePage = (TextView) findViewById(R.id.titlePage);
		titlePage.setTypeface(AppState.fontText);

		titlePager = getResources().getStringArray(R.array.help_title);

		pagerAdapter = new HelpPagerAdapter(getSupportFragmentManager());


		tavizPager = (ViewPager) findViewById(R.id.view_pager);
		tavizPager.setAdapter(pagerAdapter);
		tavizPager.setOnPageChangeListener(onPageChangeListener);

		paneLayout = (LinearLayout) findViewById(R.id.pane_layout);


			tavizPager.setCurrentItem(currPage);

		showTitle();
		// one page indicator dot per help page, the first one active
		for(int i=0;i<6;i++)
		{
			ImageView pane = new ImageView(this);
			if(i!=0)
			{
				pane.setImageResource(R.drawable.pane_dot_off);
			}
			else
			{
				pane.setImageResource(R.drawable.pane_dot_on);
			}
			// Each dot's id equals its page position, 0 to 5.
			pane.setId(i);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			paneLayout.addView(pane,param);
		}
		
		AppState.flagL = AppState.app.tabMenu.needsActivation(); 
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		AppUtils.setKeepScreenOn(getWindow());
		
	}
	
	final  void showTitle()
	{
		// currPage must be a valid index into the help_title array, or this throws.
		titlePage.setText( titlePager[currPage]);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
