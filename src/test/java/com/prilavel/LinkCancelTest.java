package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * Back while the link request waits cancels it: the wait dialog closes and the screen finishes.
 * The device's network route never answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkCancelTest {
    @Test
    public void backDuringWaitCancelsLinkRequest() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Activity picker = ManageDownloadTest.soundPicker(0);
        ManageDownloadTest.tick(picker, 0);

        // Nothing ever answers on this route: the request waits.
        ServerSocket route = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        AppRun.routeThrough(new InetSocketAddress(route.getInetAddress(), route.getLocalPort()));
        picker.findViewById(R.id.btn_D).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        picker.onBackPressed();
        assertFalse(wait.isShowing());
        assertTrue(picker.isFinishing());
        AppRun.settle(500);
        assertSame(wait, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        route.close();
    }
}
