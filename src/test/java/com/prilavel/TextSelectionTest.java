package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;

import com.prilavel.cache.PageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Issue 4, job 2: long-press selects, a drag handle extends the selection, a tap clears it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextSelectionTest {
    @Test
    public void longPressSelectsHandleExtendsTapClears() throws Exception {
        Activity reader = ReaderRun.open(ReaderRun.mainText(), 0);
        PageView text = (PageView) ReaderRun.text(reader);
        ReaderRun.draw(text);
        float right = text.getWidth() - 12;
        ReaderRun.longPress(text, right, 10);
        assertTrue(text.isSelecting());
        assertArrayEquals(new int[] {0, 0}, text.getSelectTextIndexs());

        // The end handle hangs a line (42 px at the default size) below the selected letter; drag it along the line.
        ReaderRun.touch(text, MotionEvent.ACTION_DOWN, right, 40);
        for (float x = right; x > 0; x -= 4)
            ReaderRun.touch(text, MotionEvent.ACTION_MOVE, x, 10);
        ReaderRun.touch(text, MotionEvent.ACTION_UP, 0, 10);
        assertTrue(text.isSelecting());
        assertEquals("ترجمه نمونه 1 بند 1", text.getSelectedText(reader));

        ReaderRun.touch(text, MotionEvent.ACTION_DOWN, 100, 200);
        ReaderRun.touch(text, MotionEvent.ACTION_UP, 100, 200);
        assertFalse(text.isSelecting());
    }
}
