/*
 * Checks two rules of the colour picker reached from the Arabic font section of the settings
 * screen. Confirming without touching the wheel must leave ArabicTextLayout.erabColor and its
 * button's background at their earlier value, because the wheel starts on that value. Touching the
 * wheel and then cancelling must leave normalColor unchanged. Leaving the screen afterwards must
 * open no new dialog.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prilavel.activity.ColorCircle;
import com.prilavel.font.util.ArabicTextLayout;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7, colour picker rules: the wheel opens on the current colour, so an untouched Yes keeps it (not 0); Cancel changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerRulesTest {
    @Test
    public void untouchedConfirmKeepsTheCurrentColourAndCancelChangesNothing() throws Exception {
        Activity menu = AppRun.launch();
        Activity s = AppRun.menuItem(menu, R.id.ivSetting);
        s.findViewById(R.id.rlArabiFontManage).performClick();

        int erab = ArabicTextLayout.erabColor;
        s.findViewById(R.id.butonRang_erab).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheel must start on the current erab colour; if it started at 0, the confirm below
        // would write 0.
        assertEquals(erab, ((ColorCircle) picker.findViewById(R.id.colorPicker)).getColor());
        picker.findViewById(R.id.btn_positive).performClick();
        assertEquals(erab, ArabicTextLayout.erabColor);
        assertEquals(erab, ((ColorDrawable) s.findViewById(R.id.butonRang_erab).getBackground()).getColor());

        int font = ArabicTextLayout.normalColor;
        s.findViewById(R.id.butonRang_font).performClick();
        picker = ShadowDialog.getLatestDialog();
        View wheel = picker.findViewById(R.id.colorPicker);
        long t = SystemClock.uptimeMillis();
        // A single down event 80 pixels below the wheel's centre moves the wheel to another
        // colour, so Cancel has something to discard.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f + 80, 0));
        picker.findViewById(R.id.btn_negative).performClick();
        assertFalse(picker.isShowing());
        assertEquals(font, ArabicTextLayout.normalColor);

        s.onBackPressed(); // nothing changed, so nothing asks to be saved
        // Any save prompt would be the latest dialog; the latest must still be the closed picker.
        assertSame(picker, ShadowDialog.getLatestDialog());
        assertNotNull(s.findViewById(R.id.rlArabiFontManage));
    }
}
