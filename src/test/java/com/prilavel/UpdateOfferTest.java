package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavel.cache.AppUtils;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Issue 12, job 5: the start's silent check finds a newer version on the stand-in, offers it, and the
 * download (resuming a partial file) ends in the install intent. (A first start comes before: the
 * menu's check drops a reply that arrives before the menu's first onResume.) The stand-in holds the newer
 * version for this test's device model only: version.json in its runtime folder (-Dstub.runtime).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateOfferTest {
    static final String MODEL = "update-offer-test";

    /** The latest dialog once it shows a message, waiting for the background check. */
    static Dialog message() throws Exception {
        for (int i = 0; i < 500; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.titlelabel) != null) return d;
            AppRun.settle(20);
        }
        throw new AssertionError("no message shown");
    }

    static Path stage(String json) throws Exception {
        Path staged = Paths.get(System.getProperty("stub.runtime"), "version.json");
        Files.write(staged, json.getBytes(StandardCharsets.UTF_8));
        return staged;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        ShadowBuild.setModel(MODEL);
        AppRun.launch();
        // the stand-in gets the newer version; the next start's silent check finds it
        Path staged = stage("{\"model\": \"" + MODEL + "\", \"versionCode\": 4, \"versionName\": \"4.0\"}");
        try {
            ShadowDialog.reset();
            Activity menu = AppRun.launch();
            File folder = new File(Environment.getExternalStorageDirectory(), AppUtils.getAppFolder(menu));
            folder.mkdirs();
            // an earlier download that stopped after 100 bytes: only the rest is fetched
            Files.write(new File(folder, "BN4.0.tmp").toPath(), new byte[100]);

            Dialog offer = message();
            assertTrue(((TextView) offer.findViewById(R.id.titlelabel)).getText().toString().endsWith("4.0"));
            offer.findViewById(R.id.btn_positive).performClick();
            Dialog download = ShadowDialog.getLatestDialog();
            Intent install = AppRun.waitFor(menu, 20000);
            assertEquals(100, ((ProgressBar) download.findViewById(R.id.prDownload)).getProgress());
            assertFalse(download.isShowing());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(folder, "BN4.0.apk");
            assertEquals(apk.getAbsolutePath(), install.getData().getPath());

            byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/downloads/app_v3.2.zip"));
            byte[] expected = served.clone();
            Arrays.fill(expected, 0, 100, (byte) 0);
            assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
            assertFalse(new File(folder, "BN4.0.tmp").exists());
        } finally {
            Files.deleteIfExists(staged);
        }
    }
}
