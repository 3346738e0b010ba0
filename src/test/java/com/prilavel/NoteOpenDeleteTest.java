/*
 * Seeds one main-text note and two translation notes, then drives the notes tab host. Tapping a
 * note must start the reader that matches its type, with the page in "current" and the point in
 * "remindpoint". Long-press option 0 must delete the note from the table and the list. On the
 * translation tab, one note toasts instead of starting anything, and the other opens the
 * translation reader.
 */
package com.prilavel;

import static com.prilavel.NoteBrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;

import com.prilavel.activity.ViewPagerDoa;
import com.prilavel.activity.ViewPagerTarjomeh;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, job 5: tap a note to open its reader at its item and point; long-press deletes it. */
@RunWith(RobolectricTestRunner.class)
public class NoteOpenDeleteTest {
    @Test
    public void tapOpensReaderOfItsTypeAndLongPressDeletes() throws Exception {
        Activity menu = AppRun.launch();
        saved(2, 5, 3, 1);
        saved(1, 243, 2, 102);
        saved(1, 244, 0, 101);
        TabActivity host = notes(menu);

        Activity note = tab(host, "arabic");
        // Group 0, child 0 is the only main-text note, so the started intent must name
        // ViewPagerDoa with page 5 and point 3.
        tap(note, 0, 0);
        Intent open = shadowOf(note).getNextStartedActivity();
        assertEquals(ViewPagerDoa.class.getName(), open.getComponent().getClassName());
        assertEquals(5, open.getIntExtra("current", 0));
        assertEquals(3, open.getIntExtra("remindpoint", 0));
        assertTrue(AppRun.start(open) instanceof ViewPagerDoa);

        // Long-press option 0 on that child deletes it, leaving no type 2 rows and no children
        // under group 0.
        longPress(note, 0, 0);
        option(0);
        assertEquals(0, count("Re_Pe_tbl WHERE type=2"));
        assertEquals(0, list(note).getExpandableListAdapter().getChildrenCount(0));

        Activity translation = tab(host, "Tarjomeh");
        tap(translation, 0, 0);
        // Child 0 is the translation note with content 101; it only toasts, and nothing is
        // started.
        assertEquals(note.getString(R.string.NotFindViewTarjomeh), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(translation).getNextStartedActivity());
        tap(translation, 0, 1);
        open = shadowOf(translation).getNextStartedActivity();
        assertEquals(ViewPagerTarjomeh.class.getName(), open.getComponent().getClassName());
        assertEquals(243, open.getIntExtra("current", 0));
        assertEquals(2, open.getIntExtra("remindpoint", 0));
        // Opening the translation note also stores its content id, 102, under transCurr in
        // hablePrefs.
        assertEquals(102, note.getSharedPreferences("hablePrefs", 0).getInt("transCurr", 0));
    }
}
