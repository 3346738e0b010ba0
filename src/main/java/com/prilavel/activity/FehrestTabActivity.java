/*
 * Hosts four tabs: the first three open FehrestActivity with showItem 0, 1 and 2, and the fourth
 * opens NoteActivity with re_type 3. addTab builds each tab's custom indicator, the starting tab
 * comes from the currTab extra, and help page 1 is shown when HelpDialog reports it unseen.
 */
package com.prilavel.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.help.HelpDialog;
import com.prilavel.kimia.R;

public class FehrestTabActivity extends TabActivity {

	private View rootView;
	private LayoutInflater inflater;
	private TabHost tabHost;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.fehrest_tab, null);
		setContentView(rootView);
		tabHost = getTabHost();

		// The array needs at least four labels, one per tab in order, since index 3 is read.
		String[] labels = getResources().getStringArray(R.array.FehrestTabSubject);
		Intent subjectIntent = new Intent(this, FehrestActivity.class);

		subjectIntent.putExtra("showItem", 0);
		addTab(subjectIntent, tabHost, labels[0], "0", R.drawable.ic_tab_khotbe);

		Intent nameIntent = new Intent(this, FehrestActivity.class);
		nameIntent.putExtra("showItem", 1);

		addTab(nameIntent, tabHost, labels[1], "1", R.drawable.ic_tab_name);

		Intent hekmatIntent = new Intent(this, FehrestActivity.class);
		hekmatIntent.putExtra("showItem", 2);

		addTab(hekmatIntent, tabHost, labels[2], "2", R.drawable.ic_tab_hekmat);

		Intent noteIntent = new Intent(this, FehrestActivity.class);
		noteIntent = new Intent(this, NoteActivity.class);
		noteIntent.putExtra("re_type",3);

		addTab(noteIntent, tabHost, labels[3], "3", R.drawable.ic_per_li);

		// getExtras() must be non-null. currTab defaults to 0 and should be a tab index from 0 to
		// 3.
		final int choiceItem = getIntent().getExtras().getInt("currTab", 0);
		tabHost.setCurrentTab(choiceItem);
		if (!HelpDialog.isShown(1))
			new HelpDialog(this).showHelp(1);
	}

	private void addTab(Intent content, TabHost tabHost, String label, String tag, int drawableId) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		spec.setContent(content);
		// Setup tab indicator
		View inflatedView = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_layout, null);
		// The indicator view carries the same tag that was given to newTabSpec.
		inflatedView.setTag(tag);
		ImageView iv = (ImageView) inflatedView.findViewById(R.id.ivTab);
		// The icon is set as the view's background, not as its image.
		iv.setBackgroundDrawable(this.getResources().getDrawable(drawableId));
		TextView tv = (TextView) inflatedView.findViewById(R.id.tvTab);
		tv.setText(label);
		tv.setTypeface(AppState.fontText);
		spec.setIndicator(inflatedView);
		tabHost.addTab(spec);
	}

	protected void onResume() {
		super.onResume();
		AppUtils.setKeepScreenOn(this.getWindow());
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
