/*
 * Exercises renaming and deleting note groups through a long-press menu, where option 1 renames
 * through a text dialog and option 0 deletes. Rows are seeded into the database before the note
 * screen opens, so the list shows the seeded "Trip" group at index 0 and the default group at
 * index 1. The default group must refuse both actions, while deleting "Trip" also removes its
 * notes.
 */
package com.prilavel;

import static com.prilavel.NoteBrowseTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.prilavel.dialog.GroupItem;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5, job 4: long-press a group to rename or delete it; the default group refuses both. */
@RunWith(RobolectricTestRunner.class)
public class NoteGroupEditTest {
    /**
     * Long-presses a group header (child -1), picks the rename option, types the title into the
     * dialog's edit field and confirms.
     */
    private static void rename(Activity note, int group, String title) {
        longPress(note, group, -1);
        option(1);
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.edit_txt);
        edit.setText(title);
        answer(true);
    }

    @Test
    public void renameAndDeleteGroupButNotTheDefault() throws Exception {
        Activity menu = AppRun.launch();
        // The group goes in as type 2, and the next insert takes max(g_id), so its page 7 note
        // lands in this new group rather than the default.
        db().execSQL("INSERT INTO Group_Tbl(title,type) VALUES(?,?)", new Object[] {"Trip", 2});
        db().execSQL("INSERT INTO Re_Pe_tbl(group_id,pageNumber,indexPage,contentID,comment,type) "
                + "SELECT max(g_id),7,0,1,'',2 FROM Group_Tbl", new Object[0]);
        // The note later counted by pageNumber=5 comes from here; it must survive the delete of
        // group 0.
        saved(2, 5, 0, 1);
        Activity note = tab(notes(menu), "arabic");

        rename(note, 0, "Journey");
        assertEquals(1, count("Group_Tbl WHERE title='Journey' AND type=2"));
        assertEquals("Journey", ((GroupItem) list(note).getExpandableListAdapter().getGroup(0)).title);

        rename(note, 1, "Other");
        assertEquals(note.getString(R.string.notEditDefualtGroup), answer(true));
        longPress(note, 1, -1);
        option(0);
        assertEquals(note.getString(R.string.notdeleteDefualtGroup), answer(true));
        // Both refusals leave no "Other" row and both type 2 groups in place.
        assertEquals(0, count("Group_Tbl WHERE title='Other'"));
        assertEquals(2, count("Group_Tbl WHERE type=2"));

        // Deleting group 0 removes "Trip" and its page 7 note, leaving the default group and its
        // page 5 note.
        longPress(note, 0, -1);
        option(0);
        assertEquals(1, count("Group_Tbl WHERE type=2"));
        assertEquals(0, count("Re_Pe_tbl WHERE pageNumber=7"));
        assertEquals(1, count("Re_Pe_tbl WHERE pageNumber=5"));
        assertEquals(1, list(note).getExpandableListAdapter().getGroupCount());
    }
}
