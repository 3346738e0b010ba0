/*
 * Opens the top news item and checks its three actions on the same screen. Sharing starts
 * ACTION_SEND with the body text. Following a link is done by a real touch at the link's position:
 * one link shows a warning dialog and starts nothing, and the other starts ACTION_VIEW on its URL.
 * Deleting the top row from the list asks for confirmation and then removes the row from
 * TABALE_NEWS and from the adapter. Native graphics mode is needed so the TextView has a real
 * layout from which the character positions can be read.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavel.activity.ShowContentNews;
import com.prilavel.activity.ShowNewsActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10, job 6: share an item, follow the links in its body, delete it from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsItemActionsTest {
    /** Lays the screen out and taps (down, up) the middle of the link to url; text positions need the native graphics. */
    private static void tapLink(ShowContentNews item, TextView body, String url) throws Exception {
        View root = item.getWindow().getDecorView();
        // Without a measure and layout pass, body.getLayout() stays null; the fixed 480 by 800
        // size gives the same line breaks on every run.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Spanned text = (Spanned) body.getText();
        URLSpan link = null;
        // When several spans carry the same URL, the last one found wins.
        for (URLSpan s : text.getSpans(0, text.length(), URLSpan.class))
            if (s.getURL().equals(url)) link = s;
        // The touch aims at the middle character of the link, e.g. a span from 10 to 20 gives
        // offset 15, so it falls inside the link even near a line's edge.
        int offset = (text.getSpanStart(link) + text.getSpanEnd(link)) / 2;
        Layout layout = body.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout coordinates are relative to the text area, so the padding is added and the scroll
        // subtracted to get view coordinates.
        float x = layout.getPrimaryHorizontal(offset) + body.getTotalPaddingLeft() - body.getScrollX();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + body.getTotalPaddingTop() - body.getScrollY();
        long t = SystemClock.uptimeMillis();
        // A down followed by an up at the same point, 50 ms later, counts as a tap on the link at
        // that point.
        body.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        body.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The dialog or activity start that the tap triggers is posted, so the main looper has to
        // run before anything is checked.
        AppRun.settle(100);
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.titlelabel)).getText().toString();
    }

    @Test
    public void shareFollowLinksAndDelete() throws Exception {
        ShowNewsActivity news = NewsListTest.openNews(AppRun.launch());
        ShowContentNews item = NewsListTest.openItem(news, 0);
        TextView body = item.findViewById(R.id.showText);

        item.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(body.getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));

        // Clearing the dialogs makes getLatestDialog below return the warning from this tap.
        ShadowDialog.reset();
        tapLink(item, body, "http://www.apps.example/badesaba/");
        assertEquals(item.getString(R.string.WarrninginstallBadeSaba), message(ShadowDialog.getLatestDialog()));
        // The warning link starts no activity; only the dialog appears.
        assertNull(shadowOf(item).getNextStartedActivity());

        tapLink(item, body, "http://www.newsprovider.example/about.html");
        Intent view = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.newsprovider.example/about.html", view.getDataString());

        ListView list = NewsListTest.list(news);
        // The row is built fresh by the adapter; the click reaches the delete icon's own listener.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_iv).performClick();
        AppRun.settle(100);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(news.getString(R.string.deleteNews), message(confirm));
        confirm.findViewById(R.id.btn_positive).performClick();
        // column returns -99 when no row matches, so row 104 is gone from the table.
        assertEquals(-99, NewsListTest.column("idnew", 104));
        assertEquals(3, list.getAdapter().getCount());
        // With 104 removed, the next-newest item moves up to position 0.
        assertEquals("Version 3.2 is available", NewsListTest.rowTitle(news, 0).getText().toString());
    }
}
