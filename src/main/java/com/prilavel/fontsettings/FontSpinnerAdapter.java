/*
 * Supplies the font spinner's rows from the owner's parallel arrays. Each row shows
 * fontLabels[position] and carries fontValues[position] as its tag, which FontSelectListener reads
 * when a row is picked.
 */
package com.prilavel.fontsettings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

final class FontSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
{
    final FontSettings owner;

    FontSpinnerAdapter(FontSettings ownerInput)
    {
        owner = ownerInput;
    }

    @Override
    public final int getCount()
    {
        // The count comes from fontValues, so fontLabels must be at least as long or getView
        // throws.
        return owner.fontValues.length;
    }

    @Override
    public final Object getItem(int position)
    {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        TextView itemView;
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.row, null);
            itemView = (TextView) convertView.findViewById(R.id.title);
            // The typeface is set only when a row is newly inflated; recycled rows keep it.
            itemView.setTypeface(AppState.fontText);
        } else {
            itemView = (TextView) convertView.findViewById(R.id.title);
        }
        // The tag is set on every call because a recycled row may still carry another position's
        // value.
        convertView.setTag(owner.fontValues[position]);
        itemView.setText(owner.fontLabels[position]);
        return convertView;
    }
}
