/*
 * Records a collapsed group as 0 in the adapter's expandedState, which getGroupView reads to pick
 * the group's arrow icon.
 */
package com.prilavel.dialog;

import android.widget.ExpandableListView;

final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

    final GroupedListAdapter owner;

    GroupCollapseListener(GroupedListAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onGroupCollapse(int index) {
        this.owner.expandedState[index] = 0;
    }
}
