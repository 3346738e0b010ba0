/*
 * Child-click listener for SelectSureActivity that ignores taps and returns false; the adapter's
 * own listeners on each row's title, checkbox and delete icon do the work.
 */
package com.prilavel.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class SelectSureChildClickListener implements ExpandableListView.OnChildClickListener {

    final SelectSureActivity activity;

    SelectSureChildClickListener(SelectSureActivity selectsureactivity) {
        activity = selectsureactivity;
    }

    public final boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l) {
        return false;
    }
}
