/*
 * Shows the subject_play_items string at a given index as a short toast and returns that text; the
 * index must lie within the array.
 */
package com.prilavel.cache;

import android.content.Context;
import android.widget.Toast;

import com.prilavel.kimia.R;

public final class PlayItemToast
{
	private String[] items;
	
	private Context context;
	
	public PlayItemToast(Context context)
	{
		this.context = context;
		
		items = this.context.getResources().getStringArray(R.array.subject_play_items);
	}
	
	public final String showItem(int itemId)
	{
		Toast.makeText(context, items[itemId], Toast.LENGTH_SHORT).show();
		
		return items[itemId];
	}
}
