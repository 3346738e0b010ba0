/*
 * Opens the main-text reader on item 5 from the index's first tab. It moves the pager forward one
 * item and back two, and checks each time that the title, footer and first part's text all name
 * the shown item. Back then finishes the reader and saves the reading point in "hablePrefs".
 */
package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 3, job 4: swiping to the next/previous item loads its text, title and footer; Back saves the reading point. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSwipeTest {
    /**
     * Sets the pager's item directly instead of dragging it. It then advances the main looper 300
     * ms so the page loading scheduled by the change can run.
     */
    private static void swipe(Activity reader, int by) throws Exception {
        ViewPager pager = reader.findViewById(R.id.viewpagerDoa);
        pager.setCurrentItem(pager.getCurrentItem() + by); // where a finished swipe leaves the pager
        idle(300);
    }

    /**
     * The footer must be the first fehrestNames entry followed by the item number. Part 0 must
     * start with a fixed prefix, then the number, then a space.
     */
    private static void shows(Activity reader, int n) {
        assertEquals(subject(n), text(page(reader), R.id.titlePage));
        assertEquals(reader.getResources().getStringArray(R.array.fehrestNames)[0] + n, text(page(reader), R.id.tvFooter));
        assertTrue(parts(reader).getPartText(0).startsWith("\u0645\u062a\u0646 \u0646\u0645\u0648\u0646\u0647 " + n + " "));
    }

    @Test
    public void swipeLoadsNextAndPreviousItemAndBackSavesThePoint() throws Exception {
        // Index 4 counts from zero, so this opens item 5.
        Activity reader = open(tab(index(menu()), 0), 4); // item 5
        shows(reader, 5);
        swipe(reader, 1);
        shows(reader, 6);
        // From item 6, going back two reaches item 4.
        swipe(reader, -2);
        shows(reader, 4);
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        // The first field of the saved value is 4, the item shown when Back was pressed.
        assertEquals("4,0,1,", reader.getSharedPreferences("hablePrefs", 0).getString("LViewArabic", ""));
    }
}
