/*
 * Spinner adapter that shows a fixed array of strings, one per row, styled with AppState.fontText.
 * The holder supplies only the inflater; the strings come from the constructor.
 */
package com.prilavel.fontsettings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

public final class StringSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
{
    final PlaySettingsHolder owner;
    String[] items;

    public StringSpinnerAdapter(PlaySettingsHolder ownerInput, String[] itemsInput)
    {
        owner = ownerInput;
        items = itemsInput;
    }

    @Override
    public final int getCount() {
        // Row count equals the array length, so position i always indexes items safely.
        return items.length;
    }

    @Override
    public final Object getItem(int i)
    {
        // Returns the position itself, not the string at that position.
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup)
    {
        TextView itemView;
        if (view == null) {
            view = owner.inflater.inflate(R.layout.row, null);
            itemView = view.findViewById(R.id.title);
            // The typeface is set only on newly inflated rows; recycled rows keep it.
            itemView.setTypeface(AppState.fontText);
        } else {
            itemView = view.findViewById(R.id.title);
        }
        itemView.setText(items[i]);
        return view;
    }
}
