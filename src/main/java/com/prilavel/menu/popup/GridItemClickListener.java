/*
 * Reports a tap on one grid cell by handing the item at its fixed position to the listener held by
 * the adapter's owner.
 */
package com.prilavel.menu.popup;

import android.view.View;

final class GridItemClickListener implements View.OnClickListener {
    final MenuGridAdapter owner;
    private final int position;

    GridItemClickListener(MenuGridAdapter menuGridAdapter, int position) {
        this.owner = menuGridAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        owner.owner.listener.onItemSelected((MenuItem) owner.items.get(position));
    }
}
