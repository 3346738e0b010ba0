/*
 * Marks group i as expanded (1) in the adapter's groupExpanded array, so the next getGroupView
 * draws the up arrow.
 */
package com.prilavel.activity;

import android.widget.ExpandableListView;

final class SelectSureGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    final SelectSureExpandableAdapter adapter;

    SelectSureGroupExpandListener(SelectSureExpandableAdapter selectsureexpandableadapter) {
        adapter = selectsureexpandableadapter;
    }

    public final void onGroupExpand(int i) {
        adapter.groupExpanded[i] = 1;
    }
}
