/*
 * Child-click handler for the note list. Outside add mode, it opens a screen for the clicked group
 * and child, chosen by the activity's note type; in add mode, child clicks do nothing here.
 */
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
			// Type 1 opens the Tarjome screen, type 0 the Comenting screen, and types 2 and 3
			// share the Doa screen; any other type does nothing.
			default:
				break;

			case 1:
				activity.loadSabtTarjomeActivity(i, j);
				break;

			case 0:
				activity.loadSabtComentingActivity(i, j);
				break;

			case 2:
			case 3:
				activity.loadSabtDoaActivity(i, j);
				break;
			}
		// Returning false leaves the click unconsumed.
		return false;
	}

	final NoteActivity activity;
}
