/*
 * Opens the top news item (id 104) and checks the shown title, date, body and visitor line against
 * the table. read_st changes from 0 to 1 as soon as the item opens, while send_st turns 1 only
 * after the visit request has been answered.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.prilavel.activity.ShowContentNews;
import com.prilavel.activity.ShowNewsActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 10, job 4: an item opens with its title, date, visits and HTML body; it is marked read and its visit reported. */
@RunWith(RobolectricTestRunner.class)
public class NewsReadTest {
    private static String text(ShowContentNews item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void openingAnItemShowsItMarksItReadAndReportsTheVisit() throws Exception {
        ShowNewsActivity news = NewsListTest.openNews(AppRun.launch());
        assertEquals(0, NewsListTest.column("read_st", 104));

        ShowContentNews item = NewsListTest.openItem(news, 0);
        assertEquals("Links to كتابي and the web", NewsListTest.title(item));
        assertEquals("2024/03/22", text(item, R.id.dateNews));
        // The body is rendered from HTML, so the whitespace around it is trimmed before comparing.
        assertEquals("Get companion app 2 or read about the news.", text(item, R.id.showText).trim());
        // The expected visitor count is read from the table, so the check does not depend on the
        // number stored.
        assertEquals(item.getString(R.string.visitor) + NewsListTest.column("countVisitor", 104), text(item, R.id.countVisitor));
        assertEquals(1, NewsListTest.column("read_st", 104));
        NewsListTest.answered();
        // send_st is set only after the request thread ends, hence answered() first.
        assertEquals(1, NewsListTest.column("send_st", 104));
    }
}
