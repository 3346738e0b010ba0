/*
 * Marks group i as collapsed (0) in the adapter's groupExpanded array, so the next getGroupView
 * draws the down arrow.
 */
package com.prilavel.activity;

import android.widget.ExpandableListView;

final class SelectSureGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

    final SelectSureExpandableAdapter adapter;

    SelectSureGroupCollapseListener(SelectSureExpandableAdapter selectsureexpandableadapter) {
        adapter = selectsureexpandableadapter;
    }

    public final void onGroupCollapse(int i) {
        adapter.groupExpanded[i] = 0;
    }
}
