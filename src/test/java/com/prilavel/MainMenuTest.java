/*
 * Launches the app and checks the main menu's pieces in order: the help overlay, gallery captions,
 * drop-down and register button. A relaunch must not show the help overlay, and two back presses
 * must exit. CAPTIONS maps each gallery position to its caption view. visibleCaption returns the
 * one caption shown, or -1 when none is shown.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prilavel.customwidget.CustomGallery;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 2, job 2: help overlay, gallery captions, drop-down, register button, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Ordered like the gallery and MainMenuSubject, so index i is both a gallery position and
     * names[i].
     */
    private static final int[] CAPTIONS = {R.id.tvSubjectHelp, R.id.tvSubjectLastView, R.id.tvSubjectSearch,
            R.id.tvSubjectCategory, R.id.tvSubjectAnnouncement};

    /**
     * Fails if a second caption is visible, so a result of 2 means caption 2 alone is shown.
     */
    private static int visibleCaption(Activity a) {
        int shown = -1;
        for (int i = 0; i < CAPTIONS.length; i++)
            if (a.findViewById(CAPTIONS[i]).getVisibility() == View.VISIBLE) {
                assertEquals("one caption at a time", -1, shown);
                shown = i;
            }
        return shown;
    }

    @Test
    public void mainMenu() throws Exception {
        Activity menu = AppRun.launch();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertNotNull(help.findViewById(R.id.tv_mainIcons));
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(help.isShowing());

        CustomGallery gallery = menu.findViewById(R.id.galleryImage);
        assertEquals(5, gallery.getAdapter().getCount());
        String[] names = menu.getResources().getStringArray(R.array.MainMenuSubject);
        // The gallery starts on its middle item, position 2 of 5.
        assertEquals(2, visibleCaption(menu));
        assertEquals(names[2], ((TextView) menu.findViewById(CAPTIONS[2])).getText().toString());
        gallery.setSelection(4);
        // 100 ms lets the selection handling swap the caption before it is read.
        AppRun.settle(100);
        assertEquals(4, visibleCaption(menu));
        assertEquals(names[4], ((TextView) menu.findViewById(CAPTIONS[4])).getText().toString());

        View dropDown = menu.findViewById(R.id.inDropDown);
        assertEquals(View.GONE, dropDown.getVisibility());
        menu.findViewById(R.id.ivHandleMain).performClick();
        assertEquals(View.VISIBLE, dropDown.getVisibility());
        for (int id : new int[] {R.id.ivHelp, R.id.ivAbout, R.id.ivSetting, R.id.ivComment, R.id.ivRemind,
                R.id.ivManageDl, R.id.ivUpdate, R.id.ivHandle})
            assertEquals(View.VISIBLE, dropDown.findViewById(id).getVisibility());
        menu.findViewById(R.id.ivHandle).performClick();
        assertEquals(View.GONE, dropDown.getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ivRegister).getVisibility());

        // With the record cleared, a null latest dialog shows that the second launch opened none.
        ShadowDialog.reset();
        Activity again = AppRun.launch();
        assertNull("help overlay remembered", ShadowDialog.getLatestDialog());
        // The first back only shows ExitTwiceMessage; the second finishes the activity.
        again.onBackPressed();
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.ExitTwiceMessage), ShadowToast.getTextOfLatestToast());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
