/*
 * Gives the device a model name of its own, then launches three times. The first start's dialog is
 * dismissed with back, and then a server answer naming that model is staged, carrying a message
 * with index 7. The second start shows the message and, once it is confirmed, stores 7 under mess.
 * The third start shows no dialog even after three seconds of looper time, and the staged file is
 * removed in finally.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

/** Issue 12, job 5: a server message is shown at start until it is dismissed, then remembered by its index. */
@RunWith(RobolectricTestRunner.class)
public class UpdateMessageTest {
    @Test
    public void serverMessageShownOnce() throws Exception {
        String model = "update-message-test";
        // The same model string is set here and written into the staged answer.
        ShadowBuild.setModel(model);
        AppRun.launch();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Path staged = UpdateOfferTest.stage("{\"model\": \"" + model + "\", \"message\": \"Read the news\", \"messageIndex\": 7}");
        try {
            // Clearing the dialog record lets getLatestDialog see only what the next launch shows.
            ShadowDialog.reset();
            AppRun.launch();
            Dialog shown = UpdateOfferTest.message();
            assertEquals("Read the news", ((TextView) shown.findViewById(R.id.titlelabel)).getText().toString());
            shown.findViewById(R.id.btn_positive).performClick();
            assertFalse(shown.isShowing());
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hablePrefs", 0);
            assertEquals(7, prefs.getInt("mess", 0));

            ShadowDialog.reset();
            AppRun.launch();
            // Background work gets time to run, so a null result means the stored index kept the
            // message from showing again.
            AppRun.settle(3000);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            Files.deleteIfExists(staged);
        }
    }
}
