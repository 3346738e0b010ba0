/*
 * Lists help topics by title and opens the matching page in the text viewer on tap. The list is
 * replaced only through the static setItems. When a filter string is set, setItems keeps just the
 * items whose titles contain a match found by the matcher, in their original order. setFilter only
 * stores the pattern, so it takes effect on the next setItems call.
 */
package com.prilavel.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.dialog.ArabicTextMatcher;
import com.prilavel.kimia.R;

public final class TextHelpAdapter extends BaseAdapter implements OnClickListener
{
	private LayoutInflater	inflater;

	/**
	 * Current rows, possibly filtered.
	 */
	TextItem[]				items;
	ArabicTextMatcher		searcher;
	String					filter;
	final TextHelpActivity	activity;

	public TextHelpAdapter(TextHelpActivity act, Context context)
	{
		this.activity = act;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.searcher = new ArabicTextMatcher();
	}

	public final int getCount()
	{
		// items is null until setItems has run once, so a count must not be requested before
		// then.
		return items.length;
	}

	public final Object getItem(int i)
	{
		return null;
	}

	public final long getItemId(int i)
	{
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;

		if (vi == null)
			vi = inflater.inflate(R.layout.list_row, null);

		TextView title = (TextView) vi.findViewById(R.id.title);
		// Odd rows get list_child_off and even rows list_child2_on, so row 0 is list_child2_on.
		if (position % 2 == 1)
			vi.setBackgroundResource(R.drawable.list_child_off);
		else
			vi.setBackgroundResource(R.drawable.list_child2_on);

		title.setTag(position);
		title.setOnClickListener(this);
		title.setText(this.items[position].title);

		title.setTypeface(AppState.fontText);
		return vi;
	}

	public final void onClick(View v)
	{
		int pos = Integer.parseInt("" + v.getTag());
		if (v instanceof TextView)
		{
			Intent intent = new Intent(activity.context, ShowTextActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("page", items[pos].page);
			intent.putExtra("title", items[pos].title);
			activity.startActivity(intent);
		}
	}

	public final void setFilter(String f)
	{
		this.filter = f;
	}

	// Sets the items, keeping only those whose title matches the current filter
	static void setItems(TextHelpAdapter adapter, TextItem[] newItems)
	{
		int filteredIndex = 0;
		adapter.items = newItems;
		// With a null or empty filter, the new array is used unchanged.
		if (adapter.filter != null && adapter.filter.length() > 0)
		{
			boolean[] matched = new boolean[adapter.items.length];
			adapter.searcher.setPattern(adapter.filter);
			int matchCount = 0;
			for (int i = 0; i < adapter.items.length; i++)
			{
				// Each title becomes an int array of its char codes, the form the matcher takes.
				int[] chars = new int[adapter.items[i].title.length()];
				for (int j = 0; j < chars.length; j++)
				{
					chars[j] = adapter.items[i].title.charAt(j);
				}
				adapter.searcher.setTextCodes(chars, chars.length);
				adapter.searcher.resetSearch();
				// A first result of -1 means no match; for example, 5 items with 2 matches yield a
				// 2-element array.
				if (adapter.searcher.findNext()[0] != -1)
				{
					matched[i] = true;
					matchCount++;
				}
				else
				{
					matched[i] = false;
				}
			}
			// The second pass copies matches in their original order into an array sized by the
			// match count.
			TextItem[] filtered = new TextItem[matchCount];
			for (int i = 0; i < adapter.items.length; i++)
			{
				if (matched[i])
				{
					filtered[filteredIndex] = adapter.items[i];
					filteredIndex++;
				}
			}
			adapter.items = null;
			adapter.items = filtered;
		}
	}
}
