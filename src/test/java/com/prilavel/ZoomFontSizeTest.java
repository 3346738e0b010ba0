package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.prilavel.cache.PageView;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4, job 7: the zoom panel and the text size (FontSize) in the translation and tafsir readers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomFontSizeTest {
    private static void tap(Activity reader, int id) {
        ReaderRun.page(reader).findViewById(id).performClick();
    }

    private static int panel(Activity reader) {
        return ReaderRun.page(reader).findViewById(R.id.inZoomPanel).getVisibility();
    }

    @Test
    public void panelChangesTextSizeAndScrollsInBothReaders() throws Exception {
        Activity doa = ReaderRun.mainText();
        Activity reader = ReaderRun.open(doa, 0);
        SharedPreferences prefs = reader.getSharedPreferences("hablePrefs", 0);
        assertEquals(View.GONE, panel(reader));
        tap(reader, R.id.ivHandleZoomPanel);
        assertEquals(View.VISIBLE, panel(reader));

        tap(reader, R.id.ivBigFont);
        assertEquals(28, prefs.getInt("FontSize", 0));
        ReaderRun.idle(600);
        // Laid out again at the bigger size, lines are 48 px, not 42: a press 45 px down falls on the first line.
        PageView text = (PageView) ReaderRun.text(reader);
        ReaderRun.draw(text);
        ReaderRun.longPress(text, text.getWidth() - 12, 45);
        assertArrayEquals(new int[] {0, 0}, text.getSelectTextIndexs());

        // Auto-scroll: the short item is shown whole, so a tick moves on to the next one.
        tap(reader, R.id.ivAutoScroll);
        assertEquals(reader.getResources().getStringArray(R.array.autoScroll_items)[0], ShadowToast.getTextOfLatestToast());
        for (long end = System.currentTimeMillis() + 10000; ReaderRun.pager(reader).getCurrentItem() == 0 && System.currentTimeMillis() < end; )
            AppRun.settle(100);
        assertEquals(1, ReaderRun.pager(reader).getCurrentItem());
        tap(reader, R.id.ivAutoScroll);
        assertEquals(reader.getResources().getStringArray(R.array.autoScroll_items)[1], ShadowToast.getTextOfLatestToast());

        // On the next item's page: the size stops at 100; the arrow hides the panel.
        tap(reader, R.id.ivHandleZoomPanel);
        assertEquals(View.VISIBLE, panel(reader));
        for (int i = 0; i < 20; i++)
            tap(reader, R.id.ivBigFont);
        assertEquals(100, prefs.getInt("FontSize", 0));
        tap(reader, R.id.ivArraow);
        assertEquals(View.GONE, panel(reader));

        ReaderRun.back(reader, doa);
        Activity tafsir = ReaderRun.open(doa, 1);
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(tafsir, R.id.ivHandleZoomPanel);
        assertEquals(View.VISIBLE, panel(tafsir));
        tap(tafsir, R.id.ivSmallFont);
        assertEquals(96, prefs.getInt("FontSize", 0));
        // Laid out again at the new size, the page still finds no commentary and says so.
        ReaderRun.idle(600);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(tafsir.getString(R.string.notExistComment), ReaderRun.message());
        tap(tafsir, R.id.ivArraow);
        assertEquals(View.GONE, panel(tafsir));
    }
}
