/*
 * Supplies the Arabic typeface spinner from the owner's parallel fontValues and fontLabels arrays.
 * Each row shows a label and carries the matching font path as its view tag, which
 * ArabicTypefaceSelectListener reads back when a row is picked.
 */
package com.prilavel.fontsettings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

/**
 * Spinner adapter listing the Arabic fonts
 */
final class ArabicFontAdapter extends BaseAdapter implements SpinnerAdapter {
    final ArabicFontSettings owner ;


    ArabicFontAdapter(ArabicFontSettings font) {
        this.owner = font;
    }

    @Override
    public final int getCount() {
        return owner.fontValues.length ;
    }

    @Override
    public final Object getItem( int pos ) {
        // The position itself is returned, not the font path; the path reaches the select listener
        // as the row view's tag.
        return pos ;
    }

    @Override
    public final long getItemId( int pos ) {
        return pos ;
    }

    @Override
    public final View getView( int pos, View view, ViewGroup viewGroup ) {
        TextView tv ;
        // The typeface is set only on a newly inflated row, since a recycled row already has it.
        if ( view == null ) {
            view = owner.inflater.inflate( R.layout.row, null );
            tv = (TextView)view.findViewById( R.id.title );
            tv.setTypeface(AppState.fontText);
        }
        else {
            tv = (TextView)view.findViewById( R.id.title );
        }
        view.setTag( owner.fontValues[pos] );
        tv.setText( owner.fontLabels[pos] );
        return view;
    }
}
