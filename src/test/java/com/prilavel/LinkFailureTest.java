/*
 * Opens the sound picker for content row 0, ticks the first item of group 0 and routes the
 * device's network to a closed local port. The download button then shows a wait dialog. The test
 * polls until the latest dialog's title reads ERROR, and requires the wait dialog to be closed and
 * no service to have been started.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

/**
 * Issue 8, job 6: the link request cannot reach the server (the device's network route goes to a
 * closed port), so the request fails; the wait dialog closes and the ERROR message shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkFailureTest {
    @Test
    public void failedLinkRequestShowsErrorAndClosesWait() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Activity picker = ManageDownloadTest.soundPicker(0);
        ManageDownloadTest.tick(picker, 0);

        // Port 1 on loopback has no listener, so the connection fails at once instead of hanging.
        AppRun.routeThrough(new InetSocketAddress("127.0.0.1", 1));
        picker.findViewById(R.id.btn_D).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        String error = picker.getString(R.string.ERROR);
        TextView message = null;
        // Up to 500 rounds of 40 ms, about 20 s of settled time in all, stopping at the first
        // dialog whose title matches.
        for (int i = 0; i < 500 && message == null; i++) {
            AppRun.settle(40);
            TextView latest = ShadowDialog.getLatestDialog().findViewById(R.id.titlelabel);
            if (latest != null && error.equals(latest.getText().toString()))
                message = latest;
        }
        assertNotNull("ERROR message", message);
        assertFalse(wait.isShowing());
        // The failed request queued nothing, so no download service start was asked for.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
