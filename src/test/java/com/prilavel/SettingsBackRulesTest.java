/*
 * Opens settings from the menu and checks the back key on two sub-screens. On the sound screen the
 * volume bar is set to 2 and then 5; the test expects no question from back, so it treats this as
 * no change. On the power screen, toggling the word option makes back ask a question, and that
 * question's own back key closes it while the screen stays.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7, leaving a settings screen: only a real change asks; the question's own back key keeps the screen and saves nothing. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBackRulesTest {
    @Test
    public void onlyChangedValuesAskAndBackOnTheQuestionSavesNothing() throws Exception {
        Activity menu = AppRun.launch();
        Activity s = AppRun.menuItem(menu, R.id.ivSetting);
        SharedPreferences prefs = s.getSharedPreferences("hablePrefs", 0);

        s.findViewById(R.id.rlMangaePlay).performClick();
        SeekBar volume = s.findViewById(R.id.volume_seek_bar);
        volume.setProgress(2);
        volume.setProgress(5);
        // Kept so that assertSame proves back opened no new dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        s.onBackPressed();
        assertSame(last, ShadowDialog.getLatestDialog());
        assertNotNull(s.findViewById(R.id.rlMangaePlay));

        s.findViewById(R.id.rlPowerManage).performClick();
        s.findViewById(R.id.ch_word).performClick();
        s.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotSame(last, ask);
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(ask.isShowing());
        assertNotNull(s.findViewById(R.id.ch_word));
        // Neither Light nor Volume was written, and keepScreenOn is still true.
        assertFalse(prefs.contains("Light") || prefs.contains("Volume"));
        assertTrue(AppState.keepScreenOn);
    }
}
