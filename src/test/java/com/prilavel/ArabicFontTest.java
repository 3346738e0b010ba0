/*
 * Checks the Arabic font dialog opened from settings. The size bar and typeface spinner change
 * AppState's globals at once. No restores the earlier size and typeface without writing prefs. Yes
 * stores FontSizeArabi and TypefaceArabi in hablePrefs and keeps the globals.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 3: the Arabic font screen: live preview, No restores the old values, Yes saves. */
@RunWith(RobolectricTestRunner.class)
public class ArabicFontTest {
    private static Bitmap preview(Activity s) {
        return ((BitmapDrawable) ((ImageView) s.findViewById(R.id.imageText)).getDrawable()).getBitmap();
    }

    /** Moves the size bar to 40 and picks the second typeface; the globals the reader draws with follow live. */
    private static String edit(Activity s) throws Exception {
        String second = s.getResources().getStringArray(R.array.fonts_value_arabi)[1];
        Bitmap before = preview(s);
        ((SeekBar) s.findViewById(R.id.text_size_seek_bar)).setProgress(40 - 14);
        // Progress counts from size 14, so 40 - 14 = 26 on the bar must give a size of 40, and a
        // new preview bitmap object must follow.
        assertEquals(40, AppState.arabicFontSize);
        assertNotSame(before, preview(s));
        ((Spinner) s.findViewById(R.id.typeface_spinner)).setSelection(1);
        // Lets the spinner's selection be handled before the typeface global is read.
        AppRun.settle(100);
        assertEquals(second, AppState.arabicFontFileName);
        return second;
    }

    @Test
    public void previewFollowsEditsNoRestoresYesSaves() throws Exception {
        Activity s = AppRun.menuItem(AppRun.launch(), R.id.ivSetting);
        SharedPreferences prefs = s.getSharedPreferences("hablePrefs", 0);
        // The typeface in use before any edit, compared again after No.
        String first = AppState.arabicFontFileName;

        s.findViewById(R.id.rlArabiFontManage).performClick();
        assertTrue(preview(s).getWidth() > 0 && preview(s).getHeight() > 0);
        // The dialog opens on size 34, which the bar shows as 34 - 14 = 20.
        assertEquals(34 - 14, ((SeekBar) s.findViewById(R.id.text_size_seek_bar)).getProgress());
        edit(s);
        SettingsListTest.leave(s, R.id.btn_negative);
        assertEquals(34, AppState.arabicFontSize);
        assertEquals(first, AppState.arabicFontFileName);
        // No must leave hablePrefs without either key.
        assertFalse(prefs.contains("FontSizeArabi") || prefs.contains("TypefaceArabi"));

        s.findViewById(R.id.rlArabiFontManage).performClick();
        String second = edit(s);
        SettingsListTest.leave(s, R.id.btn_positive);
        assertEquals(40, prefs.getInt("FontSizeArabi", 0));
        assertEquals(second, prefs.getString("TypefaceArabi", null));
        assertEquals(40, AppState.arabicFontSize);
        assertEquals(second, AppState.arabicFontFileName);
    }
}
