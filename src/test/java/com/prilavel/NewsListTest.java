package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavel.activity.ShowContentNews;
import com.prilavel.activity.ShowNewsActivity;
import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;
import com.prilavel.network.NewsSyncThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Issue 10, job 1: the news list from the main menu, newest first, unread rows marked; its helpers serve the other news tests. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
    /** Main menu gallery: select "news", tap it again, follow to the news screen. */
    static ShowNewsActivity openNews(Activity menu) throws Exception {
        AppRun.tapGallery(menu, 4);
        return (ShowNewsActivity) AppRun.follow(menu);
    }

    /** Taps "update news" and waits until the request is answered. */
    static void fetch(ShowNewsActivity news) throws Exception {
        news.findViewById(R.id.ivUpdateNews).performClick();
        answered();
    }

    /** Waits until the app's request threads have ended, then runs what they posted. */
    static void answered() throws Exception {
        until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof NewsSyncThread));
        AppRun.settle(300);
    }

    /** Waits, running what is posted but leaving the clock, so the start's delayed news check does not fire meanwhile. */
    static void until(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static ListView list(Activity news) {
        return news.findViewById(R.id.items_list);
    }

    /** The row view the list's adapter draws for position i. */
    static TextView rowTitle(Activity news, int i) {
        ListView list = list(news);
        return list.getAdapter().getView(i, null, list).findViewById(R.id.title);
    }

    /** Taps the title of row i and opens the item screen it starts. */
    static ShowContentNews openItem(ShowNewsActivity news, int i) throws Exception {
        rowTitle(news, i).performClick();
        return (ShowContentNews) AppRun.start(shadowOf(news).getNextStartedActivity());
    }

    static int column(String column, int idnew) {
        try (Cursor c = AppState.app.mthInfoDatabase.getDatabase().rawQuery(
                "SELECT " + column + " FROM TABALE_NEWS WHERE idnew=?", new String[] {"" + idnew})) {
            return c.moveToFirst() ? c.getInt(0) : -99;
        }
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.titlePage)).getText().toString();
    }

    @Test
    public void newsListShowsStoredItemsNewestFirstUnreadMarked() throws Exception {
        Activity menu = AppRun.launch();
        ShowNewsActivity news = openNews(menu);
        ListView list = list(news);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Links to كتابي and the web", rowTitle(news, 0).getText().toString());
        assertEquals("A second recitation can be downloaded", rowTitle(news, 2).getText().toString());
        assertEquals(news.getString(R.string.news) + "(4)", title(news));
        assertEquals(Typeface.BOLD, rowTitle(news, 2).getTypeface().getStyle());

        ShowContentNews item = openItem(news, 2);
        assertEquals("A second recitation can be downloaded", title(item));
        news = openNews(menu);
        assertEquals(news.getString(R.string.news) + "(3)", title(news));
        assertEquals(Typeface.NORMAL, rowTitle(news, 2).getTypeface().getStyle());
        assertEquals(22f, rowTitle(news, 1).getTextSize() / news.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(18f, rowTitle(news, 2).getTextSize() / news.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }
}
