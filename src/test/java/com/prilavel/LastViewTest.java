package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.prilavel.activity.ViewPagerDoa;
import com.prilavel.activity.ViewPagerTarjomeh;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3, job 8: main menu "last view" reopens the main-text or translation reader where it was left; a toast when nothing was read. */
@RunWith(RobolectricTestRunner.class)
public class LastViewTest {
    /** Main menu gallery item 1 ("last view"), then entry `which` of its chooser. */
    static void lastView(Activity menu, int which) throws Exception {
        AppRun.tapGallery(menu, 1);
        assertArrayEquals(menu.getResources().getStringArray(R.array.LastView),
                new String[] {choice(0), choice(1), choice(2)});
        choose(which);
    }

    /** Reads item 4 from its second part on, and the translation of it, then goes back to the main menu. */
    static void readItem4(Activity menu) throws Exception {
        Activity reader = open(tab(index(menu), 0), 3);
        longPress(reader, 1); // the part is selected and shown first; the options are cancelled
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu(reader, 1, 0);
        Activity translation = AppRun.follow(reader);
        idle(600);
        translation.onBackPressed();
        reader.onBackPressed();
    }

    @Test
    public void lastViewReopensTheReadersAtTheSavedPoint() throws Exception {
        Activity menu = menu();
        int[] nothing = {R.string.NotViewArabic, R.string.NotViewTarjomeh, R.string.NotViewTafsir};
        for (int i = 0; i < 3; i++) {
            lastView(menu, i);
            assertEquals(menu.getString(nothing[i]), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(menu).getNextStartedActivity());
        }

        readItem4(menu);
        lastView(menu, 0);
        Intent again = shadowOf(menu).getNextStartedActivity();
        assertEquals(ViewPagerDoa.class.getName(), again.getComponent().getClassName());
        Activity reader = AppRun.start(again);
        idle(500);
        assertEquals(subject(4), text(page(reader), R.id.titlePage));
        assertEquals(1, parts(reader).getFirstItemInPage());
        assertEquals(parts(reader).getPartStart(1), again.getIntExtra("remindpoint", -1));
        reader.onBackPressed();

        lastView(menu, 1);
        Intent translation = shadowOf(menu).getNextStartedActivity();
        assertEquals(ViewPagerTarjomeh.class.getName(), translation.getComponent().getClassName());
        assertEquals(4, translation.getIntExtra("current", -1));
    }
}
