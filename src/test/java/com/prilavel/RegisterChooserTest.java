/*
 * Checks the main menu's register button and the payment chooser it opens. chooser taps the button
 * and polls until a dialog holding the pay option is showing. message polls until any showing
 * dialog has a title label. The test walks the first two options, each of which closes the chooser
 * and starts GetUserInfo with its status byte. The already-paid option instead shows a refusal
 * message and starts no screen.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prilavel.activity.GetUserInfo;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 11, job 1: the main menu's register button opens the payment chooser; its three ways: pay
 * (the form), serial (the serial form), already paid (restore, which the stand-in refuses).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterChooserTest {
    /** Taps the register button and waits for the chooser. */
    static Dialog chooser(Activity menu) throws Exception {
        // Resetting first keeps an older chooser from being returned.
        ShadowDialog.reset();
        menu.findViewById(R.id.ivRegister).performClick();
        // Up to 100 tries of 20 ms settled time each, about 2 s, before failing.
        for (int i = 0; i < 100; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.willing_to_pay) != null) return d;
            AppRun.settle(20);
        }
        throw new AssertionError("no payment chooser");
    }

    /** The message dialog shown after the chooser, waiting for the server's reply. */
    static TextView message() throws Exception {
        // Up to 500 tries of 20 ms, about 10 s, because the message only comes after the server's
        // reply.
        for (int i = 0; i < 500; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.titlelabel) != null) return d.findViewById(R.id.titlelabel);
            AppRun.settle(20);
        }
        throw new AssertionError("no message shown");
    }

    @Test
    public void chooserOffersItsThreeWays() throws Exception {
        Activity menu = AppRun.launch();
        // Back dismisses the dialog shown at launch, so the menu's buttons can be used.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ivRegister).getVisibility());

        // Each row pairs an option's view id with the status byte expected in the form's intent.
        int[][] ways = {{R.id.willing_to_pay, GetUserInfo.STATUS_MTH}, {R.id.have_serial, GetUserInfo.STATUS_SERIAL}};
        for (int[] way : ways) {
            Dialog d = chooser(menu);
            assertEquals(View.VISIBLE, d.findViewById(way[0]).getVisibility());
            d.findViewById(way[0]).performClick();
            assertFalse(d.isShowing());
            Intent form = shadowOf(menu).getNextStartedActivity();
            assertEquals(GetUserInfo.class.getName(), form.getComponent().getClassName());
            // The default (byte) 0 is returned when the extra is missing, so a missing status
            // fails the check.
            assertEquals(way[1], form.getByteExtra("status", (byte) 0));
        }

        Dialog d = chooser(menu);
        d.findViewById(R.id.done_payment).performClick();
        assertEquals("No registration is recorded for this device.", message().getText().toString());
        // Null shows the restore path started no screen.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
