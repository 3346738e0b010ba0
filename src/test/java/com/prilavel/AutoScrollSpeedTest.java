/*
 * Sets the auto-scroll step from settings. It checks the bar's range, the label in Persian digits,
 * the tenths stored in prefs and the global, and that reopening shows the saved step.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 6: the auto-scroll step, 1.0-10.0 s in half seconds, saved as "Sleep" (tenths) for the readers. */
@RunWith(RobolectricTestRunner.class)
public class AutoScrollSpeedTest {
    @Test
    public void halfSecondStepsAreSavedAsSleepAndReadBack() throws Exception {
        Activity menu = AppRun.launch();
        Activity s = AppRun.menuItem(menu, R.id.ivSetting);
        SharedPreferences prefs = s.getSharedPreferences("hablePrefs", 0);

        s.findViewById(R.id.rlAutoScroll).performClick();
        SeekBar bar = s.findViewById(R.id.auto_seek_bar);
        TextView time = s.findViewById(R.id.time_text_view);
        // Max 18 gives 19 half-second steps from 1.0 to 10.0 s, where progress p means 1.0 + 0.5p
        // s.
        assertEquals(18, bar.getMax());
        assertEquals(1, bar.getProgress()); // the default 1.5 s
        assertTrue(time.getText().toString().contains("\u06f1.\u06f5"));
        // Progress 7 is 1.0 + 3.5 = 4.5 s, shown in Persian digits.
        bar.setProgress(7);
        assertTrue(time.getText().toString().contains("\u06f4.\u06f5"));
        SettingsListTest.leave(s, R.id.btn_positive);

        // 4.5 s is stored as 45 tenths, both in prefs and in the global.
        assertEquals(45, prefs.getInt("Sleep", 0));
        assertEquals(45, AppState.scrollSleep);
        s.findViewById(R.id.rlAutoScroll).performClick();
        // Reopening puts the bar back from the saved 45: (45 - 10) / 5 = 7.
        assertEquals(7, ((SeekBar) s.findViewById(R.id.auto_seek_bar)).getProgress());
        assertTrue(((TextView) s.findViewById(R.id.time_text_view)).getText().toString().contains("\u06f4.\u06f5"));
    }
}
