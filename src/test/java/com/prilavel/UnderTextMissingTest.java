/*
 * Uses IndexListTest's helpers to open an item in the main-text reader, then asks for a
 * translation under the text that is not in the data folder. The positive answer to the missing
 * notice starts the download screen for translation 101. After the looper runs, the first part's
 * text and the stored under-text choice of 102 are both unchanged.
 */
package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.prilavel.activity.ManageDownloadActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 3, job 7's error path: a translation that is not installed is offered for download, and the text stays as it was. */
@RunWith(RobolectricTestRunner.class)
public class UnderTextMissingTest {
    @Test
    public void uninstalledTranslationUnderTheTextOffersItsDownload() throws Exception {
        // Index position 4 is item 5, counting from zero.
        Activity reader = open(tab(index(menu()), 0), 4); // item 5
        String shown = parts(reader).getPartText(0);
        menu(reader, 1, 3);
        choose(2); // the second translation (101): not in the data folder
        Dialog missing = ShadowDialog.getLatestDialog();
        assertEquals(reader.getString(R.string.notExistZirNveis), text(missing.getWindow().getDecorView(), R.id.titlelabel));
        missing.findViewById(R.id.btn_positive).performClick();
        Intent download = shadowOf(reader).getNextStartedActivity();
        assertEquals(ManageDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(2, download.getIntExtra("dl_type", -1));
        assertEquals(101, download.getIntExtra("idContent", -1));
        idle(700);
        assertEquals(shown, parts(reader).getPartText(0));
        // The default of 102 also lets this pass if the key was never written; what it proves is
        // that 101 was not stored.
        assertEquals(102, reader.getSharedPreferences("hablePrefs", 0).getInt("TarjomeZirnevisCurrent", 102));
    }
}
