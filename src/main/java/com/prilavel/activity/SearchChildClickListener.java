/*
 * Handles child taps in SearchActivity's results: it converts the group and child positions to a
 * flat index with getFlatIndex, stores it as currentIndex, and opens that result.
 */
package com.prilavel.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class SearchChildClickListener implements ExpandableListView.OnChildClickListener {

    final SearchActivity activity;

    SearchChildClickListener(SearchActivity searchactivity) {
        activity = searchactivity;
    }

    public final boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l) {
        activity.currentIndex = SearchActivity.getFlatIndex(activity, i, j);
        SearchActivity.openSelectedResult(activity);
        // Returning false leaves the click unconsumed, so the list's default child-click handling
        // still runs.
        return false;
    }
}
