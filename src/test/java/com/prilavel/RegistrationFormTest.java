/*
 * Opens the serial form from the payment chooser and submits it again and again, filling one field
 * at a time. Each submit polls for the message dialog, records its text and dismisses it with OK.
 * The phone, serial and email checks give their error strings in that order. A filled form gets
 * the server's refusal: the form stays open, AppState.flagL stays true, no IMEI is stored, and a
 * new launch still shows the register button.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.database.RegisterDao;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 11, job 2: the serial form from the chooser: empty or malformed fields give their messages;
 * a filled form is posted, the stand-in's refusal is shown, and the app stays unregistered.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFormTest {
    /** Taps the form's button and returns the message it brings (answered with OK). */
    private static String submit(Activity form) throws Exception {
        // Resetting means the dialog found must be one this tap brought.
        ShadowDialog.reset();
        form.findViewById(R.id.active).performClick();
        // Up to 500 settles of 20 ms, long enough to cover the network post's reply.
        for (int i = 0; i < 500; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.titlelabel) != null) {
                String text = ((TextView) d.findViewById(R.id.titlelabel)).getText().toString();
                // OK closes this message, so the next submit starts with no dialog showing.
                d.findViewById(R.id.btn_positive).performClick();
                return text;
            }
            AppRun.settle(20);
        }
        throw new AssertionError("no message shown");
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void serialFormChecksPostsAndIsRefused() throws Exception {
        Activity menu = AppRun.launch();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        RegisterChooserTest.chooser(menu).findViewById(R.id.have_serial).performClick();
        Activity form = AppRun.start(shadowOf(menu).getNextStartedActivity());
        assertEquals(View.VISIBLE, form.findViewById(R.id.serial_rl).getVisibility());

        // With every field empty, the phone check is what fails.
        assertEquals(form.getString(R.string.error_tel_str), submit(form));
        type(form, R.id.tel_ev, "0912345678");
        // Ten digits still fail the phone check; the eleven typed next pass it.
        assertEquals(form.getString(R.string.error_tel_str), submit(form));
        type(form, R.id.tel_ev, "09123456789");
        type(form, R.id.serial_ev, "ABCDE12345XYZ");
        // Thirteen characters typed leave ten, so the field holds at most ten.
        assertEquals("ABCDE12345", ((EditText) form.findViewById(R.id.serial_ev)).getText().toString());
        type(form, R.id.serial_ev, "ABCDE1234");
        // Nine characters give the serial error.
        assertEquals(form.getString(R.string.error_serial_str), submit(form));
        type(form, R.id.serial_ev, "ABCDE12345");
        type(form, R.id.email_ev, "reader.example");
        // An address without '@' gives the email error.
        assertEquals(form.getString(R.string.error_email_str), submit(form));
        type(form, R.id.email_ev, "reader@mail.example");
        type(form, R.id.name_ev, "Reader");

        assertEquals("This serial number is not valid.", submit(form));
        assertFalse(form.isFinishing());
        // A refused serial leaves flagL true and nothing stored for getImei.
        assertTrue(AppState.flagL);
        assertNull(new RegisterDao().getImei());
        Activity again = AppRun.launch();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivRegister).getVisibility());
    }
}
