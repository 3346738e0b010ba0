/*
 * Opens the settings screen's translation font dialog twice. The first time, a size change is
 * dropped by the negative button; the second time, a size and typeface change is kept by the
 * positive button. The seek bar's progress is the size minus 14, so the default 24 shows as 10 and
 * 30 is set as 16. After Yes, the values must be in hablePrefs and AppState's static fields, and
 * reopening the dialog must show them.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 2: the translation font screen: typeface and size, No discards, Yes saves. */
@RunWith(RobolectricTestRunner.class)
public class PersianFontTest {
    @Test
    public void typefaceAndSizeUpdateTheSampleAndAreSavedOnYesOnly() throws Exception {
        Activity s = AppRun.menuItem(AppRun.launch(), R.id.ivSetting);
        SharedPreferences prefs = s.getSharedPreferences("hablePrefs", 0);
        // Entry 1 of fonts_value is the typeface that setSelection(1) picks later.
        String mitra = s.getResources().getStringArray(R.array.fonts_value)[1];

        s.findViewById(R.id.rlFarsiFontManage).performClick();
        SeekBar size = s.findViewById(R.id.text_size_seek_bar);
        assertEquals(24 - 14, size.getProgress());
        size.setProgress(30 - 14);
        SettingsListTest.leave(s, R.id.btn_negative);
        assertNotNull(s.findViewById(R.id.rlFarsiFontManage));
        // No FontSize key after the negative button shows that No writes nothing to the
        // preferences.
        assertFalse(prefs.contains("FontSize"));

        s.findViewById(R.id.rlFarsiFontManage).performClick();
        size = s.findViewById(R.id.text_size_seek_bar);
        assertEquals(24 - 14, size.getProgress());
        TextView sample = s.findViewById(R.id.simpleText);
        size.setProgress(30 - 14);
        // The sample's expected pixel size is 30 sp converted with the display metrics, so moving
        // the seek bar resizes the sample at once.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, s.getResources().getDisplayMetrics());
        assertEquals(px, sample.getTextSize(), 0.01f);
        Spinner typeface = s.findViewById(R.id.typeface_spinner);
        typeface.setSelection(1);
        AppRun.settle(100);
        // The sample's family name is "fonts/" plus the chosen font file name.
        assertEquals("fonts/" + mitra, shadowOf(sample.getTypeface()).getFontDescription().getFamilyName());
        SettingsListTest.leave(s, R.id.btn_positive);

        assertEquals(30, prefs.getInt("FontSize", 0));
        assertEquals(mitra, prefs.getString("Typeface", null));
        assertEquals(30, AppState.fontSize);
        assertEquals(mitra, AppState.fontFileName);
        s.findViewById(R.id.rlFarsiFontManage).performClick();
        // Reopening shows progress 16, that is 30 minus 14, and after a settle the spinner sits on
        // position 1.
        assertEquals(30 - 14, ((SeekBar) s.findViewById(R.id.text_size_seek_bar)).getProgress());
        AppRun.settle(100);
        assertEquals(1, ((Spinner) s.findViewById(R.id.typeface_spinner)).getSelectedItemPosition());
    }
}
