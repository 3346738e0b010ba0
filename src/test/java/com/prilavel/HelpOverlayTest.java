package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.prilavel.customwidget.CustomGallery;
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
        assertNotNull(help.findViewById(viewId));
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(help.isShowing());
    }

    private static Activity openNotes(Activity menu) throws Exception {
        ShadowDialog.reset();
        menu.findViewById(R.id.ivHandleMain).performClick();
        menu.findViewById(R.id.ivRemind).performClick();
        return AppRun.follow(menu);
    }

    private static Activity openSearch(Activity menu) throws Exception {
        ShadowDialog.reset();
        CustomGallery gallery = menu.findViewById(R.id.galleryImage);
        gallery.setSelection(3);
        AppRun.settle(50);
        gallery.performItemClick(null, 3, 3);
        return AppRun.follow(menu);
    }

    @Test
    public void overlaysShowOnFirstUseOnly() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hablePrefs", 0);
        Activity menu = AppRun.launch();
        dismissOverlay(R.id.tv_mainIcons);
        openNotes(menu);
        dismissOverlay(R.id.add_re_tv);
        openSearch(menu);
        dismissOverlay(R.id.select_ty_tv);
        assertEquals("1,0,0,1,1,0,", prefs.getString("HelpShow", ""));

        ShadowDialog.reset();
        Activity again = AppRun.launch();
        assertNull(ShadowDialog.getLatestDialog());
        openNotes(again);
        assertNull(ShadowDialog.getLatestDialog());
        openSearch(again);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
