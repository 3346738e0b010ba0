/*
 * Caches the expand-arrow icon and title of one group row, so SelectSureExpandableAdapter can
 * reuse them through the view tag.
 */
package com.prilavel.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
    ImageView groupIcon;
    TextView groupTitle;
    final SelectSureExpandableAdapter adapter;

    GroupViewHolder(SelectSureExpandableAdapter selectsureexpandableadapter) {
        adapter = selectsureexpandableadapter;
    }

}
