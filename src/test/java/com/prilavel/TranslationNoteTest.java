/*
 * Moves the translation reader to its second page, picks the note item from its menu and checks
 * the intent of the note screen it starts. It then starts that screen and checks that the tab it
 * selects forwards the same extras. The shared assertNote helper holds the add flag, page, index
 * and content id that both intents must carry.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabHost;

import com.prilavel.activity.ManageNoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4, job 4: a note from the translation reader opens the note screen in add mode on the translation tab. */
@RunWith(RobolectricTestRunner.class)
public class TranslationNoteTest {
    private static void assertNote(Intent note) {
        assertTrue(note.getBooleanExtra("add", false));
        // Page 2 follows from the one swipe, and index 0 with content 102 is the first item of the
        // installed translation.
        assertEquals(2, note.getIntExtra("page", 0));
        assertEquals(0, note.getIntExtra("index", -1));
        assertEquals(102, note.getIntExtra("contentID", 0));
    }

    @Test
    public void remindOpensNoteScreenInAddMode() throws Exception {
        Activity reader = ReaderRun.open(ReaderRun.mainText(), 0);
        ReaderRun.swipe(reader, true);
        ReaderRun.menu(reader, 1, 1);
        Intent add = shadowOf(reader).getNextStartedActivity();
        assertEquals(ManageNoteActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("re_type", -1));
        assertNote(add);

        TabHost tabs = ((TabActivity) AppRun.start(add)).getTabHost();
        // The screen opens on tab index 1, matching the re_type of 1 in the starting intent.
        assertEquals(1, tabs.getCurrentTab());
        Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(1, tab.getIntExtra("re_type", -1));
        assertNote(tab);
    }
}
