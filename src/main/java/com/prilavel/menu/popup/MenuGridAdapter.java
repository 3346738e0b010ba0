/*
 * Feeds one tab's MenuItem list to the popup's GridView, one cell per item. Each cell shows the
 * item's caption in AppState.fontNormal and its icon. Each cell also gets a GridItemClickListener
 * built from this adapter and the cell position.
 */
package com.prilavel.menu.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import java.util.ArrayList;

final class MenuGridAdapter extends BaseAdapter {
    final TabMenuPopup owner;
    private Context context;
    final ArrayList items;

    public MenuGridAdapter(TabMenuPopup tabMenuPopup, Context context, ArrayList items) {
        super();
        this.owner = tabMenuPopup;
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the boxed position, not the MenuItem; the item itself is read from items.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id comes from the MenuItem, which defaults to -1 until set.
        return ((MenuItem) this.items.get(i)).id;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lineLayout = view;
        // A recycled view is reused, and only its caption, icon and click listener are replaced.
        if (view == null) {
            lineLayout = inflater.inflate(R.layout.menu_grid_item, null);
        }
        TextView item_name = (TextView) lineLayout.findViewById(R.id.menu_grid_item_caption);
        item_name.setText(((MenuItem) this.items.get(position)).caption);
        item_name.setTypeface(AppState.fontNormal);

        ((ImageView) lineLayout.findViewById(R.id.menu_grid_item_icon)).setImageResource(((MenuItem) this.items.get(position)).imageResourceId);
        // A new listener is attached on every bind so a recycled cell reports its current
        // position.
        lineLayout.setOnClickListener(new GridItemClickListener(this, position));

        return lineLayout;
    }
}
