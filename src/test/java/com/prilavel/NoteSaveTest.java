/*
 * Follows the add-note path from two readers into the note screen's tab host and checks where each
 * note is saved. A registered shadow supplies the current tab's indicator view. touch sends a raw
 * down event to a tab's indicator, so the test can see whether the host consumes it. The main-text
 * note is accepted into the default group, the lowest g_id of its type. The translation note is
 * first declined for the default group, then saved by tapping a group.
 */
package com.prilavel;

import static com.prilavel.NoteBrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.prilavel.activity.ViewPagerTarjomeh;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, job 2: "add note" in the main-text and translation readers saves to a group. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoteSaveTest.Tabs.class)
public class NoteSaveTest {
    /** The host's TabHost part Robolectric's shadow lacks: the current tab's indicator view. */
    @Implements(TabHost.class)
    public static class Tabs extends ShadowTabHost {
        @Implementation
        protected View getCurrentTabView() {
            // Returns the indicator view of the current spec, so code calling getCurrentTabView
            // gets a real view under Robolectric.
            return shadowOf(getCurrentTabSpec()).getIndicatorAsView();
        }
    }

    private static boolean touch(TabActivity host, String tag) {
        View indicator = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getIndicatorAsView();
        long t = SystemClock.uptimeMillis();
        // True means a listener consumed the down event, which here goes with the blocked tab's
        // toast; false lets the tab change go through.
        return indicator.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void readerNoteGoesToDefaultGroupOrTappedGroup() throws Exception {
        Activity index = index(AppRun.launch());
        row(index, 4).findViewById(R.id.rlTitle).performClick();
        Activity reader = AppRun.follow(index);
        AppRun.settle(700);

        readerMenu(reader, R.string.Remind);
        TabActivity host = (TabActivity) AppRun.follow(reader);
        assertEquals("arabic", host.getTabHost().getCurrentTabTag());
        // While adding from the main text, a touch on the Tafsir tab is consumed with an error
        // toast, and a touch on the current arabic tab is not consumed.
        assertTrue(touch(host, "Tafsir"));
        assertEquals(host.getString(R.string.selectTabError), ShadowToast.getTextOfLatestToast());
        assertFalse(touch(host, "arabic"));
        Activity note = tab(host, "arabic");
        assertEquals(note.getString(R.string.addToRemindDefualtGroup), answer(true));
        assertEquals(note.getString(R.string.save_ok), answer(true));
        assertTrue(note.isFinishing());
        // inDefault counts page 5 notes of a given type and content whose group is the smallest
        // g_id of a given group type; the tests pass the same type for both.
        String inDefault = "Re_Pe_tbl WHERE group_id=(SELECT min(g_id) FROM Group_Tbl WHERE type=?) AND type=? AND pageNumber=5 AND contentID=?";
        assertEquals(1, count(inDefault, 2, 2, 1));

        readerMenu(reader, R.string.Tarjome);
        Activity translation = AppRun.follow(reader);
        assertTrue(translation instanceof ViewPagerTarjomeh);
        AppRun.settle(700);
        readerMenu(translation, R.string.Remind);
        host = (TabActivity) AppRun.follow(translation);
        assertEquals("Tarjomeh", host.getTabHost().getCurrentTabTag());
        note = tab(host, "Tarjomeh");
        // Declining the default group saves nothing yet. Tapping group 0's header then saves the
        // note, and the final count shows it went to the type 1 default group.
        answer(false);
        assertEquals(0, count("Re_Pe_tbl WHERE type=1"));
        tap(note, 0, -1);
        assertEquals(note.getString(R.string.save_ok), answer(true));
        assertTrue(note.isFinishing());
        assertEquals(1, count(inDefault, 1, 1, 102));
    }
}
