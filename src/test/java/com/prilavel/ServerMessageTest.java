package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Issue 11, job 5: a "$$" reply to the update check is parsed by PurchaseManager: its message is
 * shown, and OK routes its code (101) to the payment chooser. The stand-in gives the offer to this
 * test's device model only (offer.json in its runtime folder, -Dstub.runtime).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerMessageTest {
    /** Stages the stand-in's registration offer for this device model (after the start's own
     *  silent check); deleted by the caller. */
    static Path offer(String model, String json) throws Exception {
        ShadowBuild.setModel(model);
        AppRun.settle(1000);
        Path staged = Paths.get(System.getProperty("stub.runtime"), "offer.json");
        Files.write(staged, ("{\"model\": \"" + model + "\", " + json + "}").getBytes(StandardCharsets.UTF_8));
        return staged;
    }

    /** Runs the drop-down's update check and answers the message it brings with OK. */
    static String checkForUpdate(Activity menu) throws Exception {
        menu.findViewById(R.id.ivHandleMain).performClick();
        ShadowDialog.reset();
        menu.findViewById(R.id.ivUpdate).performClick();
        TextView text = RegisterChooserTest.message();
        String shown = text.getText().toString();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        return shown;
    }

    @Test
    public void updateCheckOfferOpensTheChooser() throws Exception {
        Activity menu = AppRun.launch();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Path staged = offer("server-message-test", "\"message\": \"Register to read every item.\"");
        try {
            assertEquals("Register to read every item.", checkForUpdate(menu));
            Dialog chooser = null;
            for (int i = 0; i < 100 && chooser == null; i++) {
                AppRun.settle(20);
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing() && d.findViewById(R.id.willing_to_pay) != null) chooser = d;
            }
            assertNotNull("the code 101 opens the chooser", chooser);
        } finally {
            Files.deleteIfExists(staged);
        }
    }
}
