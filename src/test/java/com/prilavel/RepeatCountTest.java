/*
 * Sets the sound panel's repeat count to 3 and its play mode to 2 from their choosers. It checks
 * both in "hablePrefs" under "Reapet" and "Mod" and on the repeat label. It then plays item 1 and,
 * as looper time advances, follows the player's source and the selected part.
 */
package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static com.prilavel.SoundRun.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Issue 9, job 5: the panel's repeat count (1-20, each part repeated) and play mode, both saved. */
@RunWith(RobolectricTestRunner.class)
public class RepeatCountTest {
    @Test
    public void eachPartRepeatsTheChosenCountAndBothChoicesAreSaved() throws Exception {
        device();
        Activity doa = open(tab(index(menu()), 0), 0); // item 1
        File mth = fetch(doa, "Sound/reciter1/1.MTH");
        player(1000, 2, mth);
        tap(doa, R.id.flRepeat);
        // The repeat chooser offers 20 counts; row 2 is saved as 3, so row n means count n+1.
        assertEquals(20, choices().getAdapter().getCount());
        choose(2);
        tap(doa, R.id.tvPlayModePage);
        // Play-mode row 1 is saved as mode 2.
        choose(1);
        SharedPreferences prefs = doa.getSharedPreferences("hablePrefs", 0);
        assertEquals(3, prefs.getInt("Reapet", -1));
        assertEquals(2, prefs.getInt("Mod", -1));
        assertEquals("3 " + doa.getString(R.string.Repeat_name), text(page(doa), R.id.tvRepeatOn));

        tap(doa, R.id.tvPlayPause);
        idle(2500); // part 1 on its third play
        assertEquals(part(mth, 2, 0), source());
        assertEquals(0, parts(doa).getSelectedItem());
        // The label now reads 1 while part 0 is still the source.
        assertEquals("1 " + doa.getString(R.string.Repeat_name), text(page(doa), R.id.tvRepeatOn));
        // One more second moves the source and selection to part index 1.
        idle(1000);
        assertEquals(part(mth, 2, 1), source());
        assertEquals(1, parts(doa).getSelectedItem());
        idle(3000); // the item again (play mode 2)
        assertEquals(part(mth, 2, 0), source());
        // Still playing after the item's end, with part 0 as the source again.
        assertTrue(playing());
    }
}
