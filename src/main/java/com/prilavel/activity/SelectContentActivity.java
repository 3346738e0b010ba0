package com.prilavel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.dialog.ChildItem;
import com.prilavel.dialog.GroupItem;
import com.prilavel.dialog.GroupedListAdapter;
import com.prilavel.dialog.InputDialogListener;
import com.prilavel.help.HelpDialog;
import com.prilavel.kimia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking which content to search: all sounds, one tafsir, or one translation.
 */
public class SelectContentActivity extends BaseActivity implements InputDialogListener
{
	
	private ExpandableListView contentList;
	private List groups;
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LayoutInflater inflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.menu_search, null);
		
		AppUtils.setTitle(view, getResources().getString(R.string.search_SelectContent));
		this.setContentView(view);
		
		context = this;
		
		// Group order is fixed: 0 is all sounds, 1 is translation (content type 2), 2 is tafsir
		// (content type 3). The group click listener presumably relies on these positions.
		groups = new ArrayList();
		String searchItem[] = getResources().getStringArray(R.array.search_items);
		GroupItem item;
		ChildItem child;
		
		//all sound
		item = new GroupItem();
		item.title = searchItem[0];
		groups.add(item);

		//translation
		String[] tarjomeNames = AppState.app.contentManager.getTitles(2);
		item = new GroupItem();
		item.title = searchItem[1];
		groups.add(item);
		
		// The child position becomes the index passed to searchTranslation, so these names must keep
		// the order of getContents(2).
		for (int j = 0; j < tarjomeNames.length; j++)
		{
			child = new ChildItem(item);
			child.title = tarjomeNames[j];
			item.children.add(child);
		}
		
		//tafsir
		String[] tafsirNames = AppState.app.contentManager.getTitles(3);
		item = new GroupItem();
		item.title = searchItem[2];
		groups.add(item);
		
		for (int j = 0; j < tafsirNames.length; j++)
		{
			child = new ChildItem(item);
			child.title = tafsirNames[j];
			item.children.add(child);
		}
		
		// Help page 4 is shown only until it has been marked as seen.
		if (!HelpDialog.isShown(4))
			new HelpDialog(this).showHelp(4);
		
		contentList = (ExpandableListView) findViewById(R.id.expandableListView);
		GroupedListAdapter groupAdapter = new GroupedListAdapter(this, contentList, groups, false, false);
		
		contentList.setAdapter(groupAdapter);
		
		contentList.setOnChildClickListener(new SelectContentChildClickListener(this));
		contentList.setOnGroupClickListener(new SelectContentGroupClickListener(this));
		
		// Refreshes the limited-license flag each time the screen is created.
		AppState.flagL = AppState.app.tabMenu.needsActivation();
	}
	
	/**
	 * Search type 0 means all sounds, always with content id 1.
	 */
	void searchAllSounds()
	{
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("contentID", 1);
		startActivity(intent);
	}
	
	/**
	 * position indexes getContents(2), so it must match the order of the names shown in the translation
	 * group. The chosen id is saved only when the content is present.
	 */
	void searchTranslation(int position)
	{
		int contentId = AppState.app.contentManager.getItems(2)[position].id;
		
		if (AppState.app.contentManager.isItemReady(contentId, 2, 1))
		{
			AppState.currentTranslation = contentId;
			AppState.app.appPreferences.resetTransCurrent();
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("contentID", contentId);
			startActivity(intent);
		}
		else
		{
			//content is missing, open the download screen instead
			startActivity(AppUtils.createDownloadIntent(context, 2, contentId));
		}
	}
	
	/**
	 * Same as searchTranslation, but for content type 3 and search type 2.
	 */
	void searchTafsir(int position)
	{
		int contentId = AppState.app.contentManager.getItems(3)[position].id;
		
		if (AppState.app.contentManager.isItemReady(contentId, 3, 1))
		{
			AppState.currentTafsir = contentId;
			AppState.app.appPreferences.resetCommentCurrent();
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("contentID", contentId);
			startActivity(intent);
		}
		else
		{
			//content is missing, open the download screen instead
			startActivity(AppUtils.createDownloadIntent(context, 3, contentId));
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Reapplied on every resume, not only once in onCreate.
		AppUtils.setKeepScreenOn(this.getWindow());
	}
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
	}
	
	@Override
	public final void onCancel()
	{
	}
	
	@Override
	public final void onConfirm()
	{
	}
	
}
