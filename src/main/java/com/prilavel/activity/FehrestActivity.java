/*
 * Shows one searchable category list inside a tab. The list kind comes from the showItem extra and
 * is handed to FehrestAdapter, while typed search text goes to FehrestSearchTextWatcher. The back
 * key first asks the adapter to collapse, and scrollToItem and setSearchText let other code move
 * the list or change the filter text.
 */
package com.prilavel.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.cache.FehrestAdapter;
import com.prilavel.kimia.R;

public class FehrestActivity extends BaseActivity {

	private View fehristView;
	private LayoutInflater layoutInflater;
	ListView itemsListView;
	private TextWatcher searchWatcher = new FehrestSearchTextWatcher(this);
	private EditText filterText;

	private int showItem;

	FehrestAdapter itemAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		fehristView = layoutInflater.inflate(R.layout.fehrest, null);
		setContentView(fehristView);

		// getExtras() must be non-null here; FehrestTabActivity always supplies showItem as 0, 1
		// or 2.
		showItem = getIntent().getExtras().getInt("showItem", 0);

		AppUtils.setTitle(fehristView, getString(R.string.category));
		getString(R.string.category);
		filterText = (EditText) fehristView
				.findViewById(R.id.edtSearch);
		filterText.setHint(this.getString(R.string.SearchInCurrFehrest));
		filterText.setTypeface(AppState.fontTitle);
		filterText.addTextChangedListener(searchWatcher);
		itemsListView = (ListView) fehristView.findViewById(R.id.items_list);
		itemAdapter = new FehrestAdapter(this, showItem, itemsListView);

		itemsListView.setAdapter(itemAdapter);
		itemsListView.requestFocus();
		filterText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	protected void onResume() {
		super.onResume();
		AppUtils.setKeepScreenOn(this.getWindow());
		// Redraws the rows each time the activity resumes.
		itemAdapter.notifyDataSetChanged();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean super_called = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// A true result from collapse consumes the back press; otherwise the default
				// handling runs, which normally closes the activity.
				if (itemAdapter.collapse()) {
					super_called = true;
				} else super_called = false;
				break;
		}
		if (!super_called) super_called = super.onKeyDown(keyCode, event);
		return super_called;
	}

	public final void setSearchText(String text) {
		// Setting the text fires the attached search watcher, just as typing would.
		filterText.setText(text);
	}

	public static void noOp() {}

	public final void scrollToItem(int itemId) {
		// Scroll list to the selected item
		itemsListView.postDelayed(new ScrollRunnable(this, itemId), 100);
	}
}
