package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static com.prilavel.SoundRun.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ScrollView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Issue 9, job 2: item 1, its recitation fetched through the reader's own download offer, plays its
 * parts in the .MTH's order, the part highlighted and scrolled into view; pause and resume; at the item's end the play
 * mode goes on to the next item or repeats the item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h230dp") // a short screen: room for one part
public class PlayPauseTest {
    @Test
    public void partsPlayInOrderPauseResumeAndTheItemEndFollowsThePlayMode() throws Exception {
        device();
        Activity doa = open(tab(index(menu()), 0), 0); // item 1
        File mth = fetch(doa, "Sound/reciter1/1.MTH");
        player(1000, 2, mth);

        tap(doa, R.id.tvPlayPause);
        idle(50);
        assertEquals(part(mth, 2, 0), source());
        assertTrue(playing());
        assertEquals(0, parts(doa).getSelectedItem());
        assertEquals(R.drawable.pause, button(doa));
        ScrollView scroll = page(doa).findViewById(R.id.main);
        ReaderRun.draw(scroll); // the screen's frame: part 1 isn't wholly on it
        assertEquals(0, scroll.getScrollY());
        idle(1000);
        assertEquals(part(mth, 2, 1), source());
        assertEquals(1, parts(doa).getSelectedItem());
        int y = scroll.getScrollY(), top = parts(doa).computeOffsetOfPart(1), bottom = parts(doa).computeOffsetOfPart(2);
        assertTrue(y > 0 && y <= top && bottom <= y + scroll.getHeight());

        tap(doa, R.id.tvPlayPause); // pause
        assertFalse(playing());
        assertEquals(R.drawable.play, button(doa));
        idle(2000);
        tap(doa, R.id.tvPlayPause); // resume: the part that was playing
        idle(50);
        assertTrue(playing());
        assertEquals(part(mth, 2, 1), source());

        // Play mode 1 (default): the next item, whose sound an unregistered user lacks.
        idle(1000);
        ViewPager pager = doa.findViewById(R.id.viewpagerDoa);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(doa.getString(R.string.notExistSound), ReaderRun.message());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();

        // Play mode 2: the item again from its first part.
        pager.setCurrentItem(0);
        idle(600);
        tap(doa, R.id.ivHandlePlayerPanel);
        tap(doa, R.id.tvPlayModePage);
        choose(1);
        tap(doa, R.id.tvPlayPause);
        idle(50);
        assertEquals(part(mth, 2, 0), source());
        idle(2000);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(part(mth, 2, 0), source());
        assertTrue(playing());
        assertEquals(0, parts(doa).getSelectedItem());
    }
}
