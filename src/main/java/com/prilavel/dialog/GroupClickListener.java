/*
 * Group-click hook for the grouped list that handles no clicks itself.
 */
package com.prilavel.dialog;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    final GroupedListAdapter owner;

    GroupClickListener(GroupedListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the click to ExpandableListView, which then expands or collapses
        // the group.
        return false;
    }
}
