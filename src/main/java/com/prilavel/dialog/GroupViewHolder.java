/*
 * Caches an inflated group row's arrow, play-button and title views so getGroupView can rebind the
 * row without looking them up again.
 */
package com.prilavel.dialog;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {

    final GroupedListAdapter adapter;
    ImageView tagIcon;
    ImageView playIcon;
    TextView titleView;

    GroupViewHolder(GroupedListAdapter adapter) {
        this.adapter = adapter;
    }
}
