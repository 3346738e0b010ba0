/*
 * Checks group creation on the note screen's "arabic" tab against the database and the list, in
 * three steps that share one database, so each count builds on the last. An empty name toasts, a
 * new name adds a row and a list group, and a name that repeats an existing one warns.
 */
package com.prilavel;

import static com.prilavel.NoteBrowseTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, job 3: a typed name and "add" create a group; an empty name toasts; an existing name warns. */
@RunWith(RobolectricTestRunner.class)
public class NoteGroupCreateTest {
    @Test
    public void addCreatesNamedGroupRefusingEmptyAndWarningOnSameName() throws Exception {
        Activity note = tab(notes(AppRun.launch()), "arabic");
        EditText name = note.findViewById(R.id.search_edit_view);
        note.findViewById(R.id.add_group).performClick();
        assertEquals(note.getString(R.string.groupNameEmptyError), ShadowToast.getTextOfLatestToast());
        // One type 2 group exists after the empty click, so that click created nothing.
        assertEquals(1, count("Group_Tbl WHERE type=2"));

        name.setText("Prayers");
        note.findViewById(R.id.add_group).performClick();
        assertEquals(1, count("Group_Tbl WHERE type=2 AND title='Prayers'"));
        assertEquals(2, list(note).getExpandableListAdapter().getGroupCount());

        // Only the case differs from "Prayers", so the same-name warning here shows the duplicate
        // check ignores case; answering no keeps the count at two.
        name.setText("PRAYERS");
        note.findViewById(R.id.add_group).performClick();
        assertEquals(note.getString(R.string.sameNameGroupError), answer(false));
        assertEquals(2, count("Group_Tbl WHERE type=2"));
    }
}
