package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Issue 3, job 6: the reader's zoom panel: show/hide, full screen, font size, auto-scroll. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics: a bigger font makes the page taller than the screen
public class ZoomPanelTest {
    private static void tap(Activity reader, int id) throws Exception {
        page(reader).findViewById(id).performClick();
        idle(600);
    }

    private static int visibility(Activity reader, int id) {
        return page(reader).findViewById(id).getVisibility();
    }

    /** Lets time pass, drawing the page as the screen does; returns how far down it was scrolled. */
    private static int watch(Activity reader, long millis) throws Exception {
        int most = 0;
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            View p = page(reader);
            p.draw(new Canvas(Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888)));
            AppRun.settle(100);
            most = Math.max(most, page(reader).findViewById(R.id.main).getScrollY());
        }
        return most;
    }

    @Test
    public void panelShowsHidesGoesFullScreenResizesAndAutoScrolls() throws Exception {
        Activity reader = open(tab(index(menu()), 0), 4); // item 5
        SharedPreferences prefs = reader.getSharedPreferences("hablePrefs", 0);
        tap(reader, R.id.ivHandleZoomPanel);
        assertEquals(View.VISIBLE, visibility(reader, R.id.inZoomPanel));
        assertEquals(View.GONE, visibility(reader, R.id.ivHandleZoomPanel));
        tap(reader, R.id.ivArraow);
        assertEquals(View.GONE, visibility(reader, R.id.inZoomPanel));
        assertEquals(View.VISIBLE, visibility(reader, R.id.ivHandleZoomPanel));

        tap(reader, R.id.ivHandleZoomPanel);
        tap(reader, R.id.ivFullScreen);
        assertEquals(View.GONE, visibility(reader, R.id.header));
        assertEquals(View.GONE, visibility(reader, R.id.footer));
        tap(reader, R.id.ivHandleZoomPanel);
        tap(reader, R.id.ivFullScreen);
        assertEquals(View.VISIBLE, visibility(reader, R.id.header));
        assertEquals(View.VISIBLE, visibility(reader, R.id.footer));

        tap(reader, R.id.ivHandleZoomPanel);
        tap(reader, R.id.ivSmallFont);
        assertEquals(30, prefs.getInt("FontSizeArabi", 0));
        for (int i = 0; i < 5; i++) tap(reader, R.id.ivBigFont);
        assertEquals(50, prefs.getInt("FontSizeArabi", 0));

        tap(reader, R.id.ivAutoScroll);
        assertEquals(reader.getResources().getStringArray(R.array.autoScroll_items)[0], ShadowToast.getTextOfLatestToast());
        String five = subject(5);
        int scrolled = 0;
        for (long end = System.currentTimeMillis() + 10000; five.equals(text(page(reader), R.id.titlePage)) && System.currentTimeMillis() < end; )
            scrolled = Math.max(scrolled, watch(reader, 200));
        assertTrue("scrolled before moving on", scrolled > 0);
        assertEquals(subject(6), text(page(reader), R.id.titlePage));

        tap(reader, R.id.ivHandleZoomPanel);
        tap(reader, R.id.ivAutoScroll);
        assertEquals(reader.getResources().getStringArray(R.array.autoScroll_items)[1], ShadowToast.getTextOfLatestToast());
        int at = page(reader).findViewById(R.id.main).getScrollY();
        assertEquals(at, watch(reader, 4000));
        assertEquals(subject(6), text(page(reader), R.id.titlePage));
    }
}
