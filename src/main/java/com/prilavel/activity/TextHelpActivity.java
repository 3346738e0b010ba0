/*
 * Lists help topics whose titles come from page 1 of the text reader, one per
 * carriage-return-separated line. Each TextItem is numbered by its position, starting at 1.
 * refreshItems gives the adapter a copy of the full array and redraws the list, and a search text
 * watcher is attached to the search box.
 */
package com.prilavel.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

public class TextHelpActivity extends BaseActivity
{
	Context context;
	private View rootView;
	private LayoutInflater inflater;
	private EditText searchEdit;
	private TextWatcher searchWatcher = new TextHelpSearchTextWatcher(this);
	private ListView listView;
	TextHelpAdapter adapter;
	private TextItem[] items;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.list_note, null);
		setContentView(rootView);
		TextView titleTextView = (TextView) rootView.findViewById(R.id.titlePage);
		titleTextView.setVisibility(android.view.View.GONE);
		
		String titles = AppState.app.textReader.readText(1, "mth.da/mth.he/mth.qu");
		// Splitting on "\r" leaves any "\n" at the start of the next piece; the loop below turns
		// it into a space, so "A\r\nB" yields "A" and " B".
		String titlesArray[] = titles.split("\r");
		TextItem tmpTextItems[] = new TextItem[titlesArray.length];
		for (int i = 0; i < titlesArray.length; i++)
		{
			titlesArray[i] = titlesArray[i].replace('\n', ' ');
			tmpTextItems[i] = new TextItem(this);
			tmpTextItems[i].title = titlesArray[i];
			// Pages are 1-based, so the first title maps to page 1.
			tmpTextItems[i].page = i + 1;
		}
		
		items = tmpTextItems;
		
		listView = (ListView) rootView.findViewById(R.id.items_list);
		adapter = new TextHelpAdapter(this, context);
		// Items are loaded into the adapter before it is attached to the list.
		refreshItems();
		listView.setAdapter(adapter);
		searchEdit = (EditText) rootView.findViewById(R.id.edtSearch);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setTypeface(AppState.fontText);
	}
	
	
	protected void onResume()
	{
		AppUtils.setKeepScreenOn(getWindow());
		super.onResume();
	}
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	final void refreshItems()
	{
		// The adapter receives its own copy, so changes to its array leave items intact for later
		// refreshes.
		TextItem[] tempTextItems = new TextItem[items.length];
		System.arraycopy(items, 0, tempTextItems, 0, items.length);
		TextHelpAdapter.setItems(adapter, tempTextItems);
		adapter.notifyDataSetChanged();
		listView.invalidate();
	}
}
