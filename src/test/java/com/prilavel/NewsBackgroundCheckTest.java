package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/** Issue 19: the start checks the news in the background, at most once per DeLtaHour hours. */
@RunWith(RobolectricTestRunner.class)
public class NewsBackgroundCheckTest {
    @Test
    public void startStoresAndAnnouncesNewsThenAsksOnlyOncePerInterval() throws Exception {
        Activity menu = AppRun.menu();
        SharedPreferences prefs = menu.getSharedPreferences("hablePrefs", 0);
        // The system reclaims the main menu before the check runs.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(menu);
        AppRun.newsChecked();
        assertEquals("the server's intervalHours", 12, prefs.getInt("DeLtaHour", 6));
        NotificationManager nm = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).size());
        assertNotNull(shadowOf(nm).getNotification(103));
        long first = prefs.getLong("timeNews", 0);
        assertTrue(first > 0);

        // The last check moved back stands for time passed: 6 of the 12 hours asks nothing.
        prefs.edit().putLong("timeNews", first - 6 * 3600).commit();
        menu = AppRun.launch();
        assertEquals(first - 6 * 3600, prefs.getLong("timeNews", 0));
        assertEquals(4, NewsListTest.list(NewsListTest.openNews(menu)).getAdapter().getCount());

        prefs.edit().putLong("timeNews", first - 12 * 3600).commit();
        AppRun.launch();
        assertTrue(prefs.getLong("timeNews", 0) >= first);
    }
}
