/*
 * Opens five screens on a first launch and closes each one's help overlay with Back, then checks
 * the flags stored under HelpShow. It then launches again and reopens the same screens, expecting
 * no dialog at all. The helpers reset ShadowDialog before each open, so a null latest dialog shows
 * that no overlay appeared.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 12, job 2: a screen's help overlay on its first use, remembered once dismissed. */
@RunWith(RobolectricTestRunner.class)
public class HelpOverlayTest {
    /** The overlay showing now must hold the view; Back dismisses it. */
    private static void dismissOverlay(int viewId) {
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The expected view id shows the overlay belongs to the screen just opened.
        assertNotNull(help.findViewById(viewId));
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(help.isShowing());
    }

    /** A main-menu drop-down item's screen. */
    private static Activity openDropDown(Activity menu, int itemId) throws Exception {
        ShadowDialog.reset();
        return AppRun.menuItem(menu, itemId);
    }

    /** A main-menu gallery item's screen: 2 the index, 3 the search. */
    private static Activity openGallery(Activity menu, int item) throws Exception {
        ShadowDialog.reset();
        AppRun.tapGallery(menu, item);
        return AppRun.follow(menu);
    }

    @Test
    public void overlaysShowOnFirstUseOnly() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hablePrefs", 0);
        Activity menu = AppRun.launch();
        dismissOverlay(R.id.tv_mainIcons);
        openGallery(menu, 2);
        dismissOverlay(R.id.favorite_tv);
        openDropDown(menu, R.id.ivRemind);
        dismissOverlay(R.id.add_re_tv);
        openGallery(menu, 3);
        dismissOverlay(R.id.select_ty_tv);
        openDropDown(menu, R.id.ivManageDl);
        dismissOverlay(R.id.dl_re_qu_tv);
        // Six comma-ended slots: the five screens seen set theirs to 1, and the one slot not
        // visited here stays 0.
        assertEquals("1,1,0,1,1,1,", prefs.getString("HelpShow", ""));

        ShadowDialog.reset();
        Activity again = AppRun.launch();
        // The preferences carry over within the test, so the second launch finds HelpShow already
        // set and shows no overlay.
        assertNull(ShadowDialog.getLatestDialog());
        for (int item : new int[] {2, 3}) {
            openGallery(again, item);
            assertNull(ShadowDialog.getLatestDialog());
        }
        for (int itemId : new int[] {R.id.ivRemind, R.id.ivManageDl}) {
            openDropDown(again, itemId);
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
