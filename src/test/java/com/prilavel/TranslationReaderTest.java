/*
 * Opens the translation reader from the main-text reader, checks its title and footer, swipes
 * forward and back, then long-presses to show that the text runs right to left. A back press saves
 * the last view under LViewTreans. A fresh main menu's last-view list then reopens the reader on
 * that saved page, so the two halves of the test depend on each other through the preference.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavel.activity.ViewPagerTarjomeh;
import com.prilavel.cache.PageView;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Issue 4, job 1: the translation reader from the main-text reader's menu, and again from the main menu's last view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslationReaderTest {
    private static String shown(Activity reader, int id) {
        // Reads the view from the reader's current page rather than the activity root, so each
        // swipe changes what it returns.
        return ((TextView) ReaderRun.page(reader).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheItemRightToLeftSwipesAndBackSavesTheLastView() throws Exception {
        Activity reader = ReaderRun.open(ReaderRun.mainText(), 0);
        assertTrue(reader instanceof ViewPagerTarjomeh);
        assertEquals("عنوان نمونه ۱", shown(reader, R.id.titlePage));
        assertTrue(shown(reader, R.id.tvFooter).startsWith(reader.getString(R.string.Tarjome) + "  ترجمه نمونه یک - "));

        ReaderRun.swipe(reader, true);
        assertEquals("عنوان نمونه ۲", shown(reader, R.id.titlePage));
        ReaderRun.swipe(reader, false);
        assertEquals("عنوان نمونه ۱", shown(reader, R.id.titlePage));
        ReaderRun.swipe(reader, true);
        PageView text = (PageView) ReaderRun.text(reader);
        // After forward, back and forward again, the real page is 2, which is the page saved
        // below.
        assertEquals(2, text.getRealPage());

        // The text runs right to left: the item's first letter stands at the right end of the first line.
        ReaderRun.draw(text);
        ReaderRun.longPress(text, text.getWidth() - 12, 10);
        assertArrayEquals(new int[] {0, 0}, text.getSelectTextIndexs());
        assertEquals("ت", text.getSelectedText(reader));

        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        // The saved string is page 2, index 0 and translation 102, each followed by a comma.
        assertEquals("2,0,102,", reader.getSharedPreferences("hablePrefs", 0).getString("LViewTreans", ""));

        Activity menu = AppRun.launch();
        // Gallery item 1 opens the last-view list; its row 1 reopens the translation reader.
        AppRun.tapGallery(menu, 1);
        ListView lastView = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        lastView.getAdapter().getView(1, null, lastView).performClick();
        Activity again = AppRun.follow(menu);
        // The reopened reader loads its page through posted work, so the looper runs before its
        // title is read.
        ReaderRun.idle(600);
        assertTrue(again instanceof ViewPagerTarjomeh);
        assertEquals("عنوان نمونه ۲", shown(again, R.id.titlePage));
    }
}
