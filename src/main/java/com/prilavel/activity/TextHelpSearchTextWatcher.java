/*
 * Turns each edit of the search box into a filter. It trims the text, replaces the y2 resource
 * string with y1 and k2 with k1, stores the result on the adapter and asks the activity to refresh
 * its items.
 */
package com.prilavel.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.prilavel.kimia.R;

final class TextHelpSearchTextWatcher implements TextWatcher
{
	final TextHelpActivity	activity;

	TextHelpSearchTextWatcher(TextHelpActivity act)
	{
		this.activity = act;
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	public final void afterTextChanged(Editable s)
	{
		String filter = s.toString().trim();

		String realYe = activity.getString(R.string.y2);
		String mockYe = activity.getString(R.string.y1);
		// Replacement runs on the trimmed text, so leading and trailing spaces never reach the
		// filter.
		filter = filter.replace(realYe, mockYe);

		String realKaf = activity.getString(R.string.k2);
		String mockKaf = activity.getString(R.string.k1);
		filter = filter.replace(realKaf, mockKaf);

		activity.adapter.setFilter(filter);
		activity.refreshItems();
	}
}
