/*
 * Holds the checkbox, delete icon and title view of one child row, so SelectSureExpandableAdapter
 * can store them in the row's tag and reuse them without repeated lookups.
 */
package com.prilavel.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder {
    CheckBox checkBox;
    ImageView deleteIcon;
    TextView titleView;
    final SelectSureExpandableAdapter adapter;

    ChildViewHolder(SelectSureExpandableAdapter selectsureexpandableadapter) {
        adapter = selectsureexpandableadapter;
    }

}
