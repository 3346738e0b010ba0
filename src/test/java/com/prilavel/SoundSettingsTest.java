/*
 * Drives the sound section of the settings screen, which is opened from the main menu. It moves
 * the volume and repeat seek bars and both spinners, confirms with the positive button, then
 * checks the stored preferences, the copies held in AppState and the volume of the music stream.
 * Each saved value is one step or one scale away from the widget position, and the asserts pin
 * down that mapping.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 5: volume, repeat count, play mode and play type, saved on Yes; the volume reaches the music stream. */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingsTest {
    @Test
    public void soundChoicesAreSavedOnYesAndTheVolumeApplied() throws Exception {
        Activity menu = AppRun.launch();
        Activity s = AppRun.menuItem(menu, R.id.ivSetting);
        SharedPreferences prefs = s.getSharedPreferences("hablePrefs", 0);

        // The sound controls are reached only after this row is clicked. Before any change, the
        // volume starts at 5 and the repeat count at 0.
        s.findViewById(R.id.rlMangaePlay).performClick();
        SeekBar volume = s.findViewById(R.id.volume_seek_bar);
        SeekBar repeat = s.findViewById(R.id.repeat_ayat_spinner);
        assertEquals(5, volume.getProgress());
        assertEquals(0, repeat.getProgress());
        volume.setProgress(3);
        repeat.setProgress(4);
        ((Spinner) s.findViewById(R.id.mode_sound_spinner)).setSelection(1);
        ((Spinner) s.findViewById(R.id.type_play_spinner)).setSelection(1);
        // Spinner selections are posted, so the looper must run before the labels show the new
        // values.
        AppRun.settle(100);
        assertTrue(((TextView) s.findViewById(R.id.disable_text_view)).getText().toString().contains("\u06f3\u06f0"));
        assertTrue(((TextView) s.findViewById(R.id.count_repeat)).getText().toString().contains("\u06f5"));

        SettingsListTest.leave(s, R.id.btn_positive);
        // Saved values map from widget positions: volume progress 3 becomes 0.3f, repeat progress
        // 4 becomes 5, and spinner position 1 becomes 2 for both mode and type.
        assertEquals(0.3f, prefs.getFloat("Volume", 0), 0.001f);
        assertEquals(5, prefs.getInt("Reapet", 0));
        assertEquals(2, prefs.getInt("Mod", 0));
        assertEquals(2, prefs.getInt("TypePlay", 0));
        assertEquals(5, AppState.repeatCount);
        assertEquals(2, AppState.playMode);
        assertEquals(2, AppState.playType);
        AudioManager audio = (AudioManager) s.getSystemService(Context.AUDIO_SERVICE);
        // The stream volume is 30 percent of the stream's maximum, using integer division; for
        // example, a maximum of 15 gives 450 / 100 = 4.
        assertEquals(30 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
