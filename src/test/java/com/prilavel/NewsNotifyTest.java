/*
 * Checks the notifications a fetch posts once the main menu has been destroyed behind the news
 * screen. Of the fetched items only 102 and 103 are announced, and 103 comes with a channel, a
 * custom view and a link that opens in a browser. After the notifications are cleared, a second
 * fetch posts none, so each item is announced only once.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.prilavel.activity.ShowNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNotificationManager;

/** Issue 10, job 2's rule: once the main menu is gone, items marked for notifying are announced in a channel, each once. */
@RunWith(RobolectricTestRunner.class)
public class NewsNotifyTest {
    @Test
    public void markedItemsAreNotifiedOnceWithTheirLink() throws Exception {
        Activity menu = AppRun.menu();
        ShowNewsActivity news = NewsListTest.openNews(menu);
        // The system reclaims the main menu behind the news screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(menu);
        NotificationManager nm = (NotificationManager) news.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(nm);

        NewsListTest.fetch(news);
        assertEquals(2, shadow.size());
        assertNull(shadow.getNotification(101));
        // Item 102 is announced without a link, so its notification opens nothing when tapped.
        assertNull(shadow.getNotification(102).contentIntent);
        Notification n = shadow.getNotification(103);
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertNotNull(n.contentView);
        // The pending intent's saved intent shows what tapping item 103's notification starts.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.updates.example/whatsnew.html", open.getDataString());
        assertEquals(4, NewsListTest.list(news).getAdapter().getCount());

        // Clearing the manager first makes any new notification from the second fetch show up in
        // the count.
        nm.cancelAll();
        NewsListTest.fetch(news);
        assertEquals(0, shadow.size());
    }
}
