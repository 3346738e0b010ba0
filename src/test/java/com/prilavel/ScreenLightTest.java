/*
 * Checks the keep-screen-on setting. The menu and settings screens start with FLAG_KEEP_SCREEN_ON
 * set. Clearing the checkbox in the power-manage dialog and confirming saves "Light" as false, and
 * a fresh launch then lacks the flag.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 7: the keep-screen-on checkbox, saved as "Light" and applied by the screens' onResume. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLightTest {
    /**
     * Tests the FLAG_KEEP_SCREEN_ON bit in the window's layout params.
     */
    private static boolean keepsScreenOn(Activity a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void clearingLightLetsTheNextScreensSleep() throws Exception {
        Activity menu = AppRun.launch();
        assertTrue(keepsScreenOn(menu));
        Activity s = AppRun.menuItem(menu, R.id.ivSetting);
        assertTrue(keepsScreenOn(s));

        s.findViewById(R.id.rlPowerManage).performClick();
        CheckBox light = s.findViewById(R.id.ch_word);
        assertTrue(light.isChecked());
        light.performClick();
        // Unchecking the box switches its label to the disable_fa text.
        assertEquals(s.getString(R.string.disable_fa), ((TextView) s.findViewById(R.id.disable_text_view)).getText().toString());
        SettingsListTest.leave(s, R.id.btn_positive);
        // The default is true, so false can only come from a saved value.
        assertFalse(s.getSharedPreferences("hablePrefs", 0).getBoolean("Light", true));

        // A new launch shows the saved value taking effect when the screen resumes.
        Activity next = AppRun.launch();
        assertFalse(keepsScreenOn(next));
    }
}
