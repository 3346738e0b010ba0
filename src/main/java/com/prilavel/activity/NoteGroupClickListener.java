/*
 * Group-click handler that, in add mode, saves the note into the clicked group.
 */
package com.prilavel.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class NoteGroupClickListener implements ExpandableListView.OnGroupClickListener {

	NoteGroupClickListener(NoteActivity noteactivity) {
		activity = noteactivity;
	}

	public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l) {
		if (activity.addMode)
			activity.saveNoteToGroup(i);
		// Returning false lets the list still expand or collapse the group as usual.
		return false;
	}

	final NoteActivity activity;
}
