/*
 * Follows colours picked on the wheel from the Farsi font section of the settings screen. Each
 * confirmed pick must recolour its own button at once, and a font-colour pick must also recolour
 * the sample text. Leaving the settings screen with the positive answer must store both colours in
 * hablePrefs under Color and ColorErab and copy them into FontRenderer's static fields. The pick
 * helper runs the open, touch and confirm steps, and background reads a button's colour back.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prilavel.font.util.FontRenderer;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7, job 4: the colour wheel hands the confirmed colour to the font screen it was opened from. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {
    /** Opens the picker from a colour button, touches the ring at (dx, dy) from its centre, confirms. */
    private static Dialog pick(Activity s, int button, float dx, float dy) {
        s.findViewById(button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View wheel = picker.findViewById(R.id.colorPicker);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no move or up, so the wheel must take its colour from the
        // down event alone.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                wheel.getWidth() / 2f + dx, wheel.getHeight() / 2f + dy, 0));
        picker.findViewById(R.id.btn_positive).performClick();
        // Confirming must close the picker as well as hand over the colour.
        assertFalse(picker.isShowing());
        return picker;
    }

    private static int background(Activity s, int button) {
        // Works only while the button's background is a ColorDrawable; any other drawable makes
        // the cast throw ClassCastException.
        return ((ColorDrawable) s.findViewById(button).getBackground()).getColor();
    }

    @Test
    public void confirmedColoursReachTheFontScreenAndAreSaved() throws Exception {
        Activity s = AppRun.menuItem(AppRun.launch(), R.id.ivSetting);
        SharedPreferences prefs = s.getSharedPreferences("hablePrefs", 0);
        s.findViewById(R.id.rlFarsiFontManage).performClick();
        TextView sample = s.findViewById(R.id.simpleText);

        Dialog picker = pick(s, R.id.butonRang_font, 0, 80); // a quarter turn round the ring: blue
        // The title is the Farsi colour string because the picker was opened from the Farsi
        // section.
        assertEquals(s.getString(R.string.change_color_fa), ((TextView) picker.findViewById(R.id.title)).getText().toString());
        assertEquals(Color.BLUE, background(s, R.id.butonRang_font));
        assertEquals(Color.BLUE, sample.getCurrentTextColor());
        pick(s, R.id.butonRang_erab, 0, -80); // three quarters: green
        assertEquals(Color.GREEN, background(s, R.id.butonRang_erab));
        // The second pick changes only its own button, so the font button keeps blue.
        assertEquals(Color.BLUE, background(s, R.id.butonRang_font));

        SettingsListTest.leave(s, R.id.btn_positive);
        // A default of 0 means a missing key fails these checks rather than matching by chance.
        assertEquals(Color.BLUE, prefs.getInt("Color", 0));
        assertEquals(Color.GREEN, prefs.getInt("ColorErab", 0));
        assertEquals(Color.BLUE, FontRenderer.defaultColor);
        assertEquals(Color.GREEN, FontRenderer.erabColor);
    }
}
