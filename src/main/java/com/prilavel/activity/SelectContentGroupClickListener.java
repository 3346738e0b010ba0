/*
 * Makes group 0 act as a button: tapping it runs searchAllSounds and returns true, so the list
 * does not expand it. Other groups return false and expand or collapse normally.
 */
package com.prilavel.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class SelectContentGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final SelectContentActivity activity;

    SelectContentGroupClickListener(SelectContentActivity selectcontentactivity) {
        activity = selectcontentactivity;
    }

    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l) {
        if (i == 0) {
            activity.searchAllSounds();
            return true;
        } else {
            return false;
        }
    }
}
