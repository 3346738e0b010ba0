package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;

import com.prilavel.cache.PageView;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Issue 4, jobs 2-3: a selection over a wrapped line gives its text with the space the wrap stands on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WrappedSelectionTest {
    @Test
    public void selectionOverASoftBreakKeepsTheSpace() throws Exception {
        Activity reader = ReaderRun.open(ReaderRun.mainText(), 0);
        ReaderRun.page(reader).findViewById(R.id.ivHandleZoomPanel).performClick();
        for (int i = 0; i < 19; i++)
            ReaderRun.page(reader).findViewById(R.id.ivBigFont).performClick();
        ReaderRun.idle(600);
        PageView text = (PageView) ReaderRun.text(reader);
        ReaderRun.draw(text);
        float right = text.getWidth() - 12;
        ReaderRun.longPress(text, right, 10);
        // At size 100 a line is about 175 px; the end handle hangs a line below the letter. Drag it along the second line.
        ReaderRun.touch(text, MotionEvent.ACTION_DOWN, right, 150);
        for (float x = right; x > 0; x -= 4)
            ReaderRun.touch(text, MotionEvent.ACTION_MOVE, x, 190);
        ReaderRun.touch(text, MotionEvent.ACTION_UP, 0, 190);
        assertEquals("ترجمه نمونه", text.getSelectedText(reader));
    }
}
