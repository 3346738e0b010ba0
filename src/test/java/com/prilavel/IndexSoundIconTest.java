/*
 * Checks the index's sound icon for item 1 before and after its recitation exists. The first tap
 * with the file missing goes to the picker, where SoundRun's helpers fetch the file and set up the
 * player. The redrawn row then shows au_ac, and a second tap opens ViewPagerDoa with the player
 * panel shown, playing with pause on the button and part 0 selected.
 */
package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static com.prilavel.SoundRun.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.prilavel.activity.ViewPagerDoa;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Issue 9, job 7: the index's sound icon fetches a missing recitation, and once present opens the reader playing. */
@RunWith(RobolectricTestRunner.class)
public class IndexSoundIconTest {
    @Test
    public void soundIconOpensTheReaderPlayingOncePresent() throws Exception {
        device();
        Activity list = tab(index(menu()), 0);
        row(list, 0).findViewById(R.id.rlTree_Sound).performClick(); // item 1: the picker
        File mth = data("Sound/reciter1/1.MTH");
        download(list, mth);
        player(1000, 2, mth);
        // Rebuilt from the adapter, so the icon reflects the downloaded file.
        View row = row(list, 0);
        assertEquals(R.drawable.au_ac, drawn(row, R.id.ivSoundOnOff));

        row.findViewById(R.id.rlTree_Sound).performClick();
        Activity doa = AppRun.follow(list);
        // 600 ms lets the reader lay out its page and start playing before the checks.
        idle(600);
        assertTrue(doa instanceof ViewPagerDoa);
        assertEquals(View.VISIBLE, page(doa).findViewById(R.id.inPlayerPanel).getVisibility());
        assertEquals(part(mth, 2, 0), source());
        assertTrue(playing());
        assertEquals(R.drawable.pause, button(doa));
        assertEquals(0, parts(doa).getSelectedItem());
    }
}
