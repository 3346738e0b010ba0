package com.prilavel;

import static com.prilavel.NoteBrowseTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 5: the note screen's dialogs share one confirm callback; a warning or a rename must not
 * replay an earlier dialog's action (save the pending note, create the typed group again).
 */
@RunWith(RobolectricTestRunner.class)
public class NoteDialogActionTest {
    private static void edit(Activity note, int group, String title) {
        longPress(note, group, -1);
        option(1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_txt)).setText(title);
        answer(true);
    }

    @Test
    public void warningsAndRenamesDoNotReplayThePendingSaveOrCreate() throws Exception {
        Activity index = index(AppRun.launch());
        row(index, 4).findViewById(R.id.rlFavoriteOnOff).performClick();
        Activity note = AppRun.follow(index);
        answer(false);                                   // not to the default group

        edit(note, 0, "Other");                          // the default group refuses...
        assertEquals(note.getString(R.string.notEditDefualtGroup), answer(true));
        longPress(note, 0, -1);
        option(0);
        assertEquals(note.getString(R.string.notdeleteDefualtGroup), answer(true));
        assertEquals(0, count("Re_Pe_tbl"));             // ...and its OK saves nothing
        assertFalse(note.isFinishing());

        EditText name = note.findViewById(R.id.search_edit_view);
        name.setText("Trip");
        note.findViewById(R.id.add_group).performClick();
        note.findViewById(R.id.add_group).performClick();
        assertEquals(note.getString(R.string.sameNameGroupError), answer(true));
        assertEquals(2, count("Group_Tbl WHERE title='Trip'"));
        edit(note, 0, "Journey");                        // a rename creates no third "Trip"
        assertEquals(1, count("Group_Tbl WHERE title='Trip'"));
        assertEquals(3, count("Group_Tbl WHERE type=3"));
        assertEquals(0, count("Re_Pe_tbl"));
    }
}
