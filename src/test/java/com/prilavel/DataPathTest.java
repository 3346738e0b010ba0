/*
 * Checks that the data-path entry on the settings screen opens a dialog whose label is the
 * datapath value stored in hablePrefs, a folder ending in Kimiya_Data. The positive button closes
 * the dialog, and Back then finishes the settings screen.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7, job 8: the data-path entry shows the data folder in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class DataPathTest {
    @Test
    public void dataPathDialogShowsTheDataFolder() throws Exception {
        Activity menu = AppRun.launch();
        Activity s = AppRun.menuItem(menu, R.id.ivSetting);

        s.findViewById(R.id.rlDataPath).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String folder = s.getSharedPreferences("hablePrefs", 0).getString("datapath", null);
        // If datapath were unset, folder is null and endsWith throws NullPointerException, failing
        // the test here.
        assertTrue(folder.endsWith("Kimiya_Data"));
        assertEquals(folder, ((TextView) d.findViewById(R.id.titlelabel)).getText().toString());
        d.findViewById(R.id.btn_positive).performClick();
        assertFalse(d.isShowing());
        // With the dialog gone, Back reaches the activity itself and finishes it.
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }
}
