/*
 * Likes item 101 (row 3 of the list) and then refreshes it, reading the counts from the news table
 * before and after. A like sent through an unanswered proxy only has to close its wait dialog. A
 * working like sets likeST, raises likeCount, and shows the new count and the liked icon. A second
 * like leaves the count unchanged. Reopening the item and pressing refresh stores and shows one
 * more visit than the baseline taken before the first opening.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.prilavel.activity.ShowContentNews;
import com.prilavel.activity.ShowNewsActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.ProxySelector;

/** Issue 10, job 5: like an item once (the server's count is shown; a failed like closes its wait); refresh re-reads the item from the server. */
@RunWith(RobolectricTestRunner.class)
public class NewsLikeTest {
    @Test
    public void likeOnceThenRefreshRereadsTheItem() throws Exception {
        ShowNewsActivity news = NewsListTest.openNews(AppRun.launch());
        // The baselines are read before the item is opened, because opening it changes the stored
        // counts.
        int likes = NewsListTest.column("likeCount", 101), visits = NewsListTest.column("countVisitor", 101);
        ShowContentNews item = NewsListTest.openItem(news, 3);
        // Opening the item starts a request of its own; waiting for it here keeps it out of the
        // like checks below.
        NewsListTest.answered();

        TextView like = item.findViewById(R.id.tvLike);
        // The device's network fails: the like's wait dialog closes again.
        ProxySelector original = AppRun.routeThrough(new InetSocketAddress("127.0.0.1", 9));
        try {
            like.performClick();
            Dialog wait = ShadowDialog.getLatestDialog();
            NewsListTest.answered();
            // The wait dialog closes on failure too, so the screen is not left blocked.
            assertFalse(wait.isShowing());
        } finally {
            ProxySelector.setDefault(original);
        }
        like.performClick();
        NewsListTest.answered();
        assertEquals(1, NewsListTest.column("likeST", 101));
        int liked = NewsListTest.column("likeCount", 101);
        // The count comes from the server's answer, so only a rise is checked, not an exact value.
        assertTrue(liked > likes);
        assertEquals("" + liked, like.getText().toString());
        // The compound drawable at index 0 is the left one, switched to the liked icon.
        assertEquals(R.drawable.ac_like, shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());
        like.performClick();
        NewsListTest.answered();
        // Liking an already liked item sends nothing that changes the stored count.
        assertEquals(liked, NewsListTest.column("likeCount", 101));

        item = NewsListTest.openItem(news, 3);
        item.findViewById(R.id.ivNewsUpdate).performClick();
        NewsListTest.answered();
        assertEquals(visits + 1, NewsListTest.column("countVisitor", 101));
        // The visitor label is the caption followed directly by the number, with no separator.
        assertEquals(item.getString(R.string.visitor) + (visits + 1),
                ((TextView) item.findViewById(R.id.countVisitor)).getText().toString());
    }
}
