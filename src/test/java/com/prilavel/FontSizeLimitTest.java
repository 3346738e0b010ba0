package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 3, job 6's rule: the main text's font goes down in steps of 4 to 14 and no further. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeLimitTest {
    @Test
    public void smallerStopsAtFourteen() throws Exception {
        Activity reader = open(tab(index(menu()), 0), 4);
        page(reader).findViewById(R.id.ivHandleZoomPanel).performClick();
        idle(600);
        int[] sizes = {30, 26, 22, 18, 14, 14};
        for (int size : sizes) {
            page(reader).findViewById(R.id.ivSmallFont).performClick();
            idle(600);
            assertEquals(size, reader.getSharedPreferences("hablePrefs", 0).getInt("FontSizeArabi", 0));
        }
    }

    /** Issue 25: on a narrow screen at the largest font, a first word wider than a line keeps its letters. */
    @Test
    @Config(qualifiers = "w180dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widestWordsKeepTheirLetters() throws Exception {
        Activity reader = open(tab(index(menu()), 0), 4);
        String[] before = {parts(reader).getPartText(0), parts(reader).getPartText(1)};
        page(reader).findViewById(R.id.ivHandleZoomPanel).performClick();
        for (int i = 0; i < 20; i++)
            page(reader).findViewById(R.id.ivBigFont).performClick();
        idle(600);
        assertEquals(before[0], parts(reader).getPartText(0));
        assertEquals(before[1], parts(reader).getPartText(1));
        ReaderRun.draw(parts(reader));
    }
}
