/*
 * Spinner adapter that lists SelectSureActivity's contents by title, one entry per element of
 * activity.contents. Items and ids are just the position, so a selection maps back to
 * activity.contents[position]. BaseAdapter's default drop-down view calls getView, so the closed
 * spinner and its drop-down share the row layout.
 */
package com.prilavel.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.prilavel.kimia.R;
import com.prilavel.cache.AppState;

final class SelectSureSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    final SelectSureActivity activity;

    SelectSureSpinnerAdapter(SelectSureActivity selectsureactivity) {
        activity = selectsureactivity;
    }

    public final int getCount() {
        return activity.contents.length;
    }

    public final Object getItem(int i) {
        return i;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        TextView textview;
        if (view == null) {
            view = activity.inflater.inflate(R.layout.row, null);
            textview = (TextView) view.findViewById(R.id.title);
            // The typeface is set only when a row is inflated; recycled rows keep it, and only the
            // text is bound again.
            textview.setTypeface(AppState.fontText);
        } else {
            textview = (TextView) view.findViewById(R.id.title);
        }
        textview.setText(activity.contents[i].title);
        return view;
    }

}
