/*
 * Reacts to edits in a FehrestActivity search field by rewriting the typed text, handing it to the
 * activity's item adapter, and then refreshing the adapter and the list view.
 */
package com.prilavel.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.prilavel.kimia.R;

final class FehrestSearchTextWatcher implements TextWatcher {

	FehrestSearchTextWatcher(FehrestActivity fehrestactivity) {
		activity = fehrestactivity;
	}

	public final void afterTextChanged(Editable editable) {
		// Each occurrence of string resource y2 becomes y1, then k2 becomes k1; the text is not
		// trimmed first.
		String s = editable.toString().replace(activity.getString(R.string.y2), activity.getString(R.string.y1)).replace(activity.getString(R.string.k2), activity.getString(R.string.k1));
		activity.itemAdapter.setSearchText(s);
		activity.itemAdapter.reload();
		activity.itemAdapter.notifyDataSetChanged();
		activity.itemsListView.invalidate();
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	final FehrestActivity activity;
}
