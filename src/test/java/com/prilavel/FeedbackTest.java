/*
 * Drives the feedback form through every outcome of its send button. The submit helper taps send,
 * waits for the resulting message and returns its text. Each missing field or bad value in turn
 * yields its own warning, and a disconnected network yields the connection dialog. A proxy nobody
 * answers on makes the send fail. The final send with the network restored must succeed, finish
 * the form and append this run's message to feedback.jsonl.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Issue 12, job 4: the feedback form's checks, offline, a failed send, sending to the stand-in, the sent message. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /** Taps send, waits for the message it brings, and answers it with its button. */
    private static String submit(Activity form) throws Exception {
        // Resetting first means the wait below sees only a dialog brought by this tap.
        ShadowDialog.reset();
        form.findViewById(R.id.btn_positive).performClick();
        Dialog d = null;
        // Polls up to 500 times at 20 ms each until the latest dialog has a title or tvTitle view;
        // if none appears, the reads below throw.
        for (int i = 0; i < 500 && (d == null || d.findViewById(R.id.title) == null && d.findViewById(R.id.tvTitle) == null); i++) {
            AppRun.settle(20);
            d = ShadowDialog.getLatestDialog();
        }
        TextView text = d.findViewById(R.id.titlelabel);
        // A dialog without titlelabel is read from tvTitle and left open; the connection dialog is
        // of this kind, and its button is used below.
        if (text == null) return ((TextView) d.findViewById(R.id.tvTitle)).getText().toString();
        d.findViewById(R.id.btn_positive).performClick();
        return text.getText().toString();
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void formChecksThenSends() throws Exception {
        Activity menu = AppRun.launch();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Activity form = AppRun.menuItem(menu, R.id.ivComment);

        // Each submit stops at the first failing check: the name, then the opinion, then the
        // email.
        assertEquals(form.getString(R.string.enterUserName), submit(form));
        type(form, R.id.user_ed, "Reader");
        assertEquals(form.getString(R.string.enterOpinon), submit(form));
        String message = "Feedback " + System.nanoTime();
        type(form, R.id.opinon_con_ed, message);
        type(form, R.id.tel_ed, "0912345678");
        type(form, R.id.email_ed, "reader.example");
        // An email with no @ sign yields the entertel warning.
        assertEquals(form.getString(R.string.entertel), submit(form));
        type(form, R.id.email_ed, "reader@mail.example");

        ConnectivityManager cm = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        assertEquals(form.getString(R.string.error_connet_gprs), submit(form));
        // a device without the phone app's data settings screen: the mobile-data button leaves the dialog open
        shadowOf(form.getApplication()).checkActivities(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTurnOnData).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);

        // the device's network fails: every connection goes through a proxy nobody answers on
        ProxySelector original = AppRun.routeThrough(new InetSocketAddress("127.0.0.1", 9));
        try {
            assertEquals(form.getString(R.string.error_sending_str), submit(form));
        } finally {
            ProxySelector.setDefault(original);
        }

        // The message is unique through nanoTime, so the file check below can only match this
        // run's entry.
        assertEquals(form.getString(R.string.succesInSend), submit(form));
        assertTrue(form.isFinishing());
        // The stub.runtime system property names the folder where the server side writes
        // feedback.jsonl.
        String stored = Files.readString(Paths.get(System.getProperty("stub.runtime"), "feedback.jsonl"));
        assertTrue(stored.contains("\"me\": \"" + message + "\""));
        assertTrue(stored.contains("\"e\": \"reader@mail.example\""));
    }
}
