package com.prilavel.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class NoteChildClickListener implements ExpandableListView.OnChildClickListener {

	NoteChildClickListener(NoteActivity noteactivity) {
		activity = noteactivity;
	}

	public final boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l) {
		if (!activity.addMode)
			switch (activity.noteType) {
			default:
				break;

			case 1:
				NoteActivity.playSound(activity, i, j);
				break;

			case 0:
				NoteActivity.openPage(activity, i, j);
				break;

			case 2:
			case 3:
				NoteActivity.openNote(activity, i, j);
				break;
			}
		return false;
	}

	final NoteActivity activity;
}
