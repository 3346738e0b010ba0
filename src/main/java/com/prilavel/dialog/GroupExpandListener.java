/*
 * Records an expanded group as 1 in the adapter's expandedState, so getGroupView shows the
 * matching arrow icon.
 */
package com.prilavel.dialog;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    final GroupedListAdapter owner;

    GroupExpandListener(GroupedListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onGroupExpand(int index) {
        this.owner.expandedState[index] = 1;
    }
}
