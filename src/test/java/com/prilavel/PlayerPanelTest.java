/*
 * Checks the reader's player panel in two readers. In one opened from the index, the handle shows
 * the panel and hides itself, and the arrow reverses both. In one opened from a search hit, the
 * intent carries isSearch and the page shows no handle. shown reads a view's visibility on the
 * reader's current page.
 */
package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static com.prilavel.SoundRun.tap;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9, job 1: the reader's handle shows the player panel and its arrow hides it; a search result's reader has no handle. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPanelTest {
    private static int shown(Activity reader, int id) {
        return page(reader).findViewById(id).getVisibility();
    }

    @Test
    public void handleShowsThePanelArrowHidesItNoneInSearchMode() throws Exception {
        Activity menu = menu();
        Activity doa = open(tab(index(menu), 0), 0);
        assertEquals(View.VISIBLE, shown(doa, R.id.ivHandlePlayerPanel));
        assertEquals(View.GONE, shown(doa, R.id.inPlayerPanel));
        tap(doa, R.id.ivHandlePlayerPanel);
        idle(500); // the slide-in starts on the next frame and hides the handle
        assertEquals(View.VISIBLE, shown(doa, R.id.inPlayerPanel));
        assertEquals(View.GONE, shown(doa, R.id.ivHandlePlayerPanel));
        tap(doa, R.id.ivArraow);
        // The arrow hides the panel and brings the handle back without waiting for a frame.
        assertEquals(View.GONE, shown(doa, R.id.inPlayerPanel));
        assertEquals(View.VISIBLE, shown(doa, R.id.ivHandlePlayerPanel));

        // Search the main text's sermons and open a hit.
        Activity search = SearchRunTest.openMainTextSearch(menu);
        search.findViewById(R.id.cbKhotbe).performClick();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("\u06F4\u06F2");
        search.findViewById(R.id.ivSearch).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits until the progress dialog closes, giving up after 20 seconds of wall-clock time,
        // so the results list is filled before a hit is clicked.
        for (long end = System.currentTimeMillis() + 20000; progress.isShowing() && System.currentTimeMillis() < end; )
            AppRun.settle(100);
        ((ExpandableListView) search.findViewById(R.id.expandableListView)).performItemClick(null, 1, 0);
        Activity hit = AppRun.follow(search);
        idle(600);
        assertTrue(hit.getIntent().getBooleanExtra("isSearch", false));
        assertEquals(View.GONE, shown(hit, R.id.ivHandlePlayerPanel));
    }
}
