/*
 * Records a last view of item 4 and its translation, then deletes the translation's data file
 * under the saved data path. Asking for the last translation then gives the NotFindViewTarjomeh
 * toast and starts nothing.
 */
package com.prilavel;

import static com.prilavel.IndexListTest.menu;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Issue 3, job 8's error path: the last translation read has since gone from the data folder. */
@RunWith(RobolectricTestRunner.class)
public class LastViewMissingTest {
    @Test
    public void removedTranslationGivesAToastAndOpensNothing() throws Exception {
        Activity menu = menu();
        LastViewTest.readItem4(menu);
        String data = menu.getSharedPreferences("hablePrefs", 0).getString("datapath", "");
        // The delete must succeed, so the toast comes from the removed file and not from a file
        // that never existed.
        assertTrue(new File(data, "Tarjomeh/shahidi/data1.dat").delete());
        LastViewTest.lastView(menu, 1);
        assertEquals(menu.getString(R.string.NotFindViewTarjomeh), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
