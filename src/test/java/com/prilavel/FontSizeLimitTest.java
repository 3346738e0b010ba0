package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
