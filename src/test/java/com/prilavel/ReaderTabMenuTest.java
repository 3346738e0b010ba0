/*
 * Drives the main-text reader's two-tab popup menu on item 5. The menu key shows the popup and a
 * second press hides it, and each tab's grid lists its captions in order. Taps on tab 1 check the
 * intents started for the translation, tafsir and note screens. Its fourth item opens a chooser of
 * under-text translations: the first row turns the translation off and the second turns it on, and
 * each choice is saved as "TarjomeZirnevisCurrent". Tab 2 starts the settings screen and opens a
 * new help dialog.
 */
package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.prilavel.activity.ManageNoteActivity;
import com.prilavel.activity.SettingActivity;
import com.prilavel.activity.ViewPagerTafsir;
import com.prilavel.activity.ViewPagerTarjomeh;
import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 3, job 7: the reader's tab menu: translation, tafsir, add note, translation under the text, settings, help. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTabMenuTest {
    /**
     * This text is in part 0 only while a translation is shown under the text. translated tests
     * for it.
     */
    private static final String UNDER = "\u062a\u0631\u062c\u0645\u0647 \u0646\u0645\u0648\u0646\u0647 5 "; // the translation's line

    private static boolean translated(Activity reader) {
        return parts(reader).getPartText(0).contains(UNDER);
    }

    /**
     * Uses up the next started intent, so each menu tap that starts a screen needs exactly one
     * call here. The call fails if the intent targets another class.
     */
    private static Intent started(Activity reader, Class<?> screen) {
        Intent i = shadowOf(reader).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void menuOpensScreensAndSwitchesTheTranslationUnderTheText() throws Exception {
        Activity reader = open(tab(index(menu()), 0), 4); // item 5
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Row 0 holds tab 1's four captions and row 1 holds tab 2's two. Each row's length must
        // equal that grid's item count.
        int[][] captions = {{R.string.Tarjome, R.string.Tafsir, R.string.Remind, R.string.ModeShow}, {R.string.Setting, R.string.Help}};
        for (int tab = 0; tab < 2; tab++) {
            ((ViewGroup) popup.getContentView().findViewById(R.id.tabHost)).getChildAt(tab).performClick();
            GridView grid = popup.getContentView().findViewById(R.id.tabItemgridView);
            assertEquals(captions[tab].length, grid.getAdapter().getCount());
            for (int i = 0; i < captions[tab].length; i++)
                assertEquals(reader.getString(captions[tab][i]), text(grid.getAdapter().getView(i, null, grid), R.id.menu_grid_item_caption));
        }
        // A second menu-key press must hide the same popup.
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(popup.isShowing());

        // Both readers get the item number 5 as "current", not the zero-based index 4.
        menu(reader, 1, 0);
        assertEquals(5, started(reader, ViewPagerTarjomeh.class).getIntExtra("current", -1));
        menu(reader, 1, 1);
        assertEquals(5, started(reader, ViewPagerTafsir.class).getIntExtra("current", -1));
        menu(reader, 1, 2);
        // The note screen is asked to add a note, with re_type 2, page 5 and index 0.
        Intent note = started(reader, ManageNoteActivity.class);
        assertTrue(note.getBooleanExtra("add", false));
        assertEquals(2, note.getIntExtra("re_type", -1));
        assertEquals(5, note.getIntExtra("page", -1));
        assertEquals(0, note.getIntExtra("index", -1));

        // The reader starts with the translation under the text switched on.
        assertTrue(translated(reader));
        menu(reader, 1, 3);
        String[] names = AppState.app.contentManager.getTitles(2);
        // The chooser has one more row than getTitles(2) returns: row 0 is the no-translation
        // choice, and row n is title n-1.
        assertEquals(names.length + 1, choices().getAdapter().getCount());
        assertEquals(reader.getString(R.string.WithOutTarjome), choice(0));
        assertEquals(names[0], choice(1));
        choose(0);
        // Lets the reload that the choice triggers finish before part 0 is read.
        idle(700);
        assertFalse(translated(reader));
        assertEquals(0, reader.getSharedPreferences("hablePrefs", 0).getInt("TarjomeZirnevisCurrent", -1));
        menu(reader, 1, 3);
        choose(1);
        idle(700);
        assertTrue(translated(reader));
        // Choosing row 1 stores 102 where row 0 stored 0.
        assertEquals(102, reader.getSharedPreferences("hablePrefs", 0).getInt("TarjomeZirnevisCurrent", -1));

        menu(reader, 2, 0);
        started(reader, SettingActivity.class);
        // Keeping the latest dialog from before the tap lets assertNotSame prove that the help tap
        // made a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        menu(reader, 2, 1);
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotSame(before, help);
        assertTrue(help.isShowing());
        assertNotNull(help.findViewById(R.id.tv_play)); // help page 2: the reading screen
    }
}
