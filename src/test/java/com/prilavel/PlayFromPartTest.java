/*
 * Gives item 1 its recitation file and a player, then hides the player panel with the arrow. Two
 * taps on the second part must bring the panel back and start playback from that part, with the
 * part selected.
 */
package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static com.prilavel.SoundRun.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prilavel.cache.PagePartsView;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Issue 9, job 3: a double tap on a part of an item with its recitation plays from that part. */
@RunWith(RobolectricTestRunner.class)
public class PlayFromPartTest {
    @Test
    public void doubleTapPlaysFromThePart() throws Exception {
        device();
        Activity doa = open(tab(index(menu()), 0), 0); // item 1
        File mth = fetch(doa, "Sound/reciter1/1.MTH");
        player(1000, 2, mth);
        tap(doa, R.id.ivArraow);
        assertEquals(View.GONE, page(doa).findViewById(R.id.inPlayerPanel).getVisibility());

        PagePartsView v = parts(doa);
        // Two pixels below part 1's offset puts the taps inside that part rather than on its top
        // edge.
        float y = v.computeOffsetOfPart(1) + 2;
        long t = SystemClock.uptimeMillis();
        // Down, up, down and up events 60 ms apart, all at the same point, form the double tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 40, y, 0));
            t += 60;
        }
        idle(50);
        assertEquals(View.VISIBLE, page(doa).findViewById(R.id.inPlayerPanel).getVisibility());
        // The source must be the MTH file's part 1, and part 1 must be selected.
        assertEquals(part(mth, 2, 1), source());
        assertTrue(playing());
        assertEquals(1, v.getSelectedItem());
    }
}
