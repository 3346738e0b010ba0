package com.prilavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

/** Issue 4's tests: the readers reached from the app's start, and a user's touches on them. */
final class ReaderRun {
    private ReaderRun() {}

    /** Main menu, index list (gallery item 2), its first row: the main-text reader. */
    static Activity mainText() throws Exception {
        TabActivity tabs = IndexListTest.index(IndexListTest.menu());
        // The TabHost's content isn't drawn under Robolectric: start the current tab from its intent.
        Activity list = AppRun.start(shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
        ListView rows = list.findViewById(R.id.items_list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rlTitle).performClick();
        Activity doa = AppRun.follow(list);
        AppRun.settle(500);
        return doa;
    }

    /** The main-text reader's tab menu, first tab: item 0 opens the translation reader, 1 the tafsir reader. */
    static Activity open(Activity doa, int item) throws Exception {
        menu(doa, 1, item);
        Activity reader = AppRun.follow(doa);
        idle(600);
        return reader;
    }

    static ViewPager pager(Activity a) {
        for (int id : new int[] {R.id.viewpagerDoa, R.id.viewpagerTarjome, R.id.viewpagerTafsir})
            if (a.findViewById(id) != null) return a.findViewById(id);
        return null;
    }

    /** The page the pager shows now. */
    static View page(Activity a) {
        ViewPager p = pager(a);
        return p.findViewWithTag("" + p.getCurrentItem());
    }

    /** The reader's text view, inside the current page's scroll view. */
    static View text(Activity a) {
        return ((ViewGroup) page(a).findViewById(R.id.main)).getChildAt(0);
    }

    /** Opens the page's menu and taps item `item` of tab `tab` (1 or 2). */
    static void menu(Activity a, int tab, int item) {
        page(a).findViewById(R.id.ivMenu).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (tab == 2) ((ViewGroup) popup.findViewById(R.id.tabHost)).getChildAt(1).performClick();
        GridView grid = popup.findViewById(R.id.tabItemgridView);
        grid.getAdapter().getView(item, null, grid).performClick();
    }

    /** Drags the pager a page's width to the next (next true) or previous item, as a finger does. */
    static void swipe(Activity a, boolean next) {
        ViewPager p = pager(a);
        float from = next ? p.getWidth() - 10 : 10, step = (next ? -1 : 1) * (p.getWidth() - 20) / 10f, y = p.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++)
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + i * step, y, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, from + 10 * step, y, 0));
        idle(600);
    }

    /** Back from a reader to the main-text reader: the system hands it the result (request 2) and resumes it. */
    static void back(Activity reader, Activity doa) {
        reader.onBackPressed();
        shadowOf(doa).callOnActivityResult(2, Activity.RESULT_CANCELED, null);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(doa);
        idle(600);
    }

    /** The message of the dialog shown last. */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titlelabel)).getText().toString();
    }

    /** Draws the view, as the screen would before the user touches it. */
    static void draw(View v) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Advances the main looper's clock by ms, running what falls due. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void longPress(View v, float x, float y) throws Exception {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        idle(1000);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }
}
