/*
 * Group-click listener for SearchActivity that does nothing; returning false lets the list expand
 * or collapse groups as usual.
 */
package com.prilavel.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class SearchGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final SearchActivity activity;

    SearchGroupClickListener(SearchActivity searchactivity) {
        activity = searchactivity;
    }

    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l) {
        return false;
    }
}
