/*
 * Makes the registration post fail. It installs, as the process-wide default for
 * HttpsURLConnection, a TLS socket factory whose trust manager rejects every server certificate.
 * It then checks that tapping the already-paid option shows a new spinner dialog, that the spinner
 * closes within the polling limit, that no dialog replaces it, and that the chooser still shows.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Issue 11: a registration post that fails (here the host's TLS trusts no server) still reaches its
 * callback, which closes the wait spinner; the chooser stays for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFailureTest {
    @Test
    public void failedPostClosesTheSpinner() throws Exception {
        Activity menu = AppRun.launch();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog chooser = RegisterChooserTest.chooser(menu);
        // Keeps the current default so the finally block can put it back for later tests in the
        // same JVM.
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext none = SSLContext.getInstance("TLS");
        // Null key managers and a null random source leave those to the platform's defaults.
        // checkServerTrusted always throws, so any handshake fails.
        none.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) {}
            public void checkServerTrusted(X509Certificate[] c, String a) throws java.security.cert.CertificateException {
                throw new java.security.cert.CertificateException("trusts no server");
            }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(none.getSocketFactory());
        try {
            chooser.findViewById(R.id.done_payment).performClick();
            // Right after the tap, the latest dialog must be a new one: the spinner.
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertNotSame(chooser, spinner);
            assertTrue(spinner.isShowing());
            // Stops polling as soon as the spinner closes, or after at most 500 rounds of 20 ms.
            for (int i = 0; i < 500 && spinner.isShowing(); i++) AppRun.settle(20);
            assertFalse("the spinner closes", spinner.isShowing());
            // assertSame shows no error dialog was opened after the spinner.
            assertSame(spinner, ShadowDialog.getLatestDialog());
            assertTrue(chooser.isShowing());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
    }
}
