/*
 * Opens settings from the main menu and checks the page title and six rows. Each row must be
 * visible, and its click listener must sit on the row's parent view, not on the text. The first
 * five rows are also checked against their string resources. leave is a helper for the other
 * settings tests: it presses back and then clicks a button in the question dialog that back
 * raised.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7, job 1: settings opened from the main menu's drop-down list their six entries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListTest {
    /** Back on a settings screen, then the given button of the question it asks (helper for issue 7's tests). */
    static void leave(Activity s, int button) {
        // Expects back to raise a question dialog, since the button is looked up in the latest
        // dialog.
        s.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void mainMenuDropDownOpensTheSixSettingEntries() throws Exception {
        Activity menu = AppRun.launch();
        Activity s = AppRun.menuItem(menu, R.id.ivSetting);

        assertEquals(s.getString(R.string.setting), ((TextView) s.findViewById(R.id.titlePage)).getText().toString());
        int[] rows = {R.id.tvMangaePlay, R.id.tvFarsiFontManage, R.id.tvArabiFontManage, R.id.tvPowerManage,
                R.id.tvAutoScroll, R.id.tvDataPath};
        // Only five names are listed, so the sixth row, tvDataPath, is checked only for visibility
        // and its listener.
        int[] names = {R.string.manage_sound, R.string.manage_farsi_font, R.string.manage_arabi_font,
                R.string.light_screen, R.string.auto_speed};
        for (int i = 0; i < rows.length; i++) {
            TextView row = s.findViewById(rows[i]);
            assertEquals(View.VISIBLE, row.getVisibility());
            assertTrue(((View) row.getParent()).hasOnClickListeners());
            if (i < names.length)
                assertEquals(s.getString(names[i]), row.getText().toString());
        }
        // With nothing changed, back finishes the settings activity without asking.
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }
}
