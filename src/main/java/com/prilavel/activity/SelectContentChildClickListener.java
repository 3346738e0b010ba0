/*
 * Routes child taps in SelectContentActivity: children of group 1 call searchTranslation with the
 * child position, and children of every other group call searchTafsir. The click is never reported
 * as consumed.
 */
package com.prilavel.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class SelectContentChildClickListener implements ExpandableListView.OnChildClickListener {

    final SelectContentActivity activity;

    SelectContentChildClickListener(SelectContentActivity selectcontentactivity) {
        activity = selectcontentactivity;
    }

    public final boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l) {
        if (i == 1) {
            activity.searchTranslation(j);
        } else {
            activity.searchTafsir(j);
        }
        return false;
    }
}
