/*
 * Drives the news screen's "update news" button three times against one preferences store and one
 * news table, checking the list, the stored marks and the shown message after each. The first
 * fetch fills the empty list, records the largest id and the notify flags, and posts no
 * notification while the main menu lives. The second finds nothing new, and the third fails
 * through an unanswered proxy and shows the error. The proxy is undone in a finally block so that
 * later tests reach the network again.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.prilavel.activity.ShowNewsActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.ProxySelector;

/** Issue 10, job 2: "update news" stores and lists new items; none new: "no news"; a failure: the error message. */
@RunWith(RobolectricTestRunner.class)
public class NewsFetchTest {
    @Test
    public void updateNewsStoresNewItemsThenReportsNoNewsThenError() throws Exception {
        Activity menu = AppRun.menu();
        ShowNewsActivity news = NewsListTest.openNews(menu);
        // Before any fetch the table holds no news, and the title shows the bare caption with no
        // "(n)" count.
        assertEquals(0, NewsListTest.list(news).getAdapter().getCount());
        assertEquals(news.getString(R.string.news), NewsListTest.title(news));
        SharedPreferences prefs = news.getSharedPreferences("hablePrefs", 0);

        NewsListTest.fetch(news);
        assertEquals(4, NewsListTest.list(news).getAdapter().getCount());
        // maxId keeps the largest idnew among the fetched items; 104 is the row the newest-first
        // list puts on top.
        assertEquals(104, prefs.getInt("maxId", 0));
        // Item 103 gets both flags; NewsNotifyTest shows that this is the item announced once the
        // menu is gone.
        assertEquals(1, NewsListTest.column("isNotify", 103));
        assertEquals(1, NewsListTest.column("ShowNotify", 103));
        assertEquals("no notification while the main menu is alive", 0,
                shadowOf((NotificationManager) news.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // timeNews is written by a successful fetch; the failure below is measured against this
        // stored value.
        long synced = prefs.getLong("timeNews", 0);
        assertTrue(synced > 0);
        // The start's own check runs now and finds nothing new.
        AppRun.newsChecked();

        // Clearing the dialogs makes ReaderRun.message read this fetch's dialog, not an earlier
        // one.
        ShadowDialog.reset();
        NewsListTest.fetch(news);
        assertEquals(news.getString(R.string.NoNewsStr), ReaderRun.message());
        assertEquals(4, NewsListTest.list(news).getAdapter().getCount());

        // The device's network fails: every connection goes through a proxy nobody answers on.
        ProxySelector original = AppRun.routeThrough(new InetSocketAddress("127.0.0.1", 9));
        try {
            ShadowDialog.reset();
            long before = prefs.getLong("timeNews", 0);
            NewsListTest.fetch(news);
            assertEquals(news.getString(R.string.ERROR), ReaderRun.message());
            // timeNews counts seconds (elsewhere 6 * 3600 stands for six hours), so a failed fetch
            // moves the stored time exactly one hour forward.
            assertEquals(before + 3600, prefs.getLong("timeNews", 0));
        } finally {
            // The default selector is process-wide, so it is put back even when an assertion
            // fails.
            ProxySelector.setDefault(original);
        }
    }
}
