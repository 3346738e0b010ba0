package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 12, job 5: with the stand-in's version equal to the app's, only the manual check speaks. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Test
    public void sameVersionSilentAtStartNoNewVersionByHand() throws Exception {
        AppRun.launch();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // a later start: its menu's check is answered while the menu is up (see UpdateOfferTest)
        ShadowDialog.reset();
        Activity menu = AppRun.launch();
        AppRun.settle(3000);
        assertNull("the start's check shows nothing", ShadowDialog.getLatestDialog());

        menu.findViewById(R.id.ivHandleMain).performClick();
        menu.findViewById(R.id.ivUpdate).performClick();
        Dialog answer = UpdateOfferTest.message();
        Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals(menu.getString(R.string.equal_Version), ((TextView) answer.findViewById(R.id.titlelabel)).getText().toString());
    }
}
