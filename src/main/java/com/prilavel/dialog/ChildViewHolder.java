/*
 * Caches the title and favorite-icon views of an inflated child row so the adapter can rebind the
 * row without looking them up again.
 */
package com.prilavel.dialog;

import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder {

    final GroupedListAdapter adapter;
    TextView titleView;
    ImageView favoriteIcon;

    ChildViewHolder(GroupedListAdapter adapter) {
        this.adapter = adapter;
    }
}
