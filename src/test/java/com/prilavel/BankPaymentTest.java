/*
 * Drives the paid registration path through the UI: launch the menu, close the latest dialog with
 * Back, choose the paying option in the registration chooser, type a phone number on the form that
 * opens and tap its activate button. It then expects the server's refusal text in a message
 * dialog, and expects that confirming it opens no further screen and leaves the form open and
 * nothing stored.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.prilavel.cache.AppState;
import com.prilavel.database.RegisterDao;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 11, job 3: the chooser's pay way posts the form; the bank page opens only on the server's
 * code 102, which the refusing stand-in never sends: the user sees the refusal and no page.
 */
@RunWith(RobolectricTestRunner.class)
public class BankPaymentTest {
    @Test
    public void payFormIsPostedAndRefused() throws Exception {
        Activity menu = AppRun.launch();
        // Back closes the dialog that is showing after launch, so the chooser in the menu can be
        // reached.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        RegisterChooserTest.chooser(menu).findViewById(R.id.willing_to_pay).performClick();
        Activity form = AppRun.start(shadowOf(menu).getNextStartedActivity());
        // On this path the row with id serial_rl must be hidden, so only the phone field needs a
        // value.
        assertEquals(View.GONE, form.findViewById(R.id.serial_rl).getVisibility());
        ((EditText) form.findViewById(R.id.tel_ev)).setText("09123456789");

        // Resetting first means the dialogs read after the tap can only come from this tap.
        ShadowDialog.reset();
        form.findViewById(R.id.active).performClick();
        assertEquals("Registration is not available.", RegisterChooserTest.message().getText().toString());
        Dialog refusal = ShadowDialog.getLatestDialog();
        refusal.findViewById(R.id.btn_positive).performClick();
        assertFalse(refusal.isShowing());
        // No started activity means no bank page was opened, and the form must not be finishing
        // either.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
        // AppState.flagL must still read true and getImei must return null, so the refusal stored
        // nothing.
        assertTrue(AppState.flagL);
        assertNull(new RegisterDao().getImei());
    }
}
