package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prilavel.activity.NoteActivity;
import com.prilavel.activity.SelectSureActivity;
import com.prilavel.cache.AppState;
import com.prilavel.cache.PagePartsView;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Issue 3, job 1: main menu "index" → three section tabs listing every item, and the favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class IndexListTest {
    // Helpers shared by issue 3's tests.

    /** The app from its start to the main menu, its first-run help closed. */
    static Activity menu() throws Exception {
        Activity menu = AppRun.launch();
        Dialog help = ShadowDialog.getLatestDialog();
        if (help != null) help.dismiss();
        return menu;
    }

    /** Main menu gallery item 2 ("index"): the tab screen. */
    static TabActivity index(Activity menu) throws Exception {
        AppRun.tapGallery(menu, 2);
        return (TabActivity) AppRun.follow(menu);
    }

    /** A tab's screen, started from the intent its TabHost holds (Robolectric leaves the TabHost undrawn). */
    static Activity tab(TabActivity host, int tag) throws Exception {
        return AppRun.start(shadowOf(shadowOf(host.getTabHost()).getSpecByTag("" + tag)).getContentAsIntent());
    }

    static ListView rows(Activity list) {
        return list.findViewById(R.id.items_list);
    }

    static View row(Activity list, int i) {
        return rows(list).getAdapter().getView(i, null, rows(list));
    }

    /** Taps row i's title: the main-text reader on that item. */
    static Activity open(Activity list, int i) throws Exception {
        row(list, i).findViewById(R.id.rlTitle).performClick();
        Activity reader = AppRun.follow(list);
        idle(600);
        return reader;
    }

    /** Advances the main looper's clock by ms, running what falls due. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** TreeView's title of item n, from the app's database. */
    static String subject(int n) {
        Cursor c = AppState.app.subjectTextDao.database.rawQuery("SELECT textSubject FROM TreeView WHERE idSubject=?",
                new String[] {"" + n});
        c.moveToFirst();
        String s = c.getString(0);
        c.close();
        return s;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The reader's page on screen. */
    static View page(Activity reader) {
        ViewPager pager = reader.findViewById(R.id.viewpagerDoa);
        return pager.findViewWithTag("" + pager.getCurrentItem());
    }

    /** The page's text view, inside its scroll view. */
    static PagePartsView parts(Activity reader) {
        return (PagePartsView) ((ViewGroup) page(reader).findViewById(R.id.main)).getChildAt(0);
    }

    /** Long-press on part k of the page: the part's options. */
    static void longPress(Activity reader, int k) throws Exception {
        PagePartsView v = parts(reader);
        float y = v.computeOffsetOfPart(k) + 2;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        idle(1000);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 40, y, 0));
    }

    /** The entries of the option list on screen (OptionMenuDialog). */
    static ListView choices() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.list);
    }

    static String choice(int i) {
        return text(choices().getAdapter().getView(i, null, choices()), R.id.title);
    }

    static void choose(int i) {
        choices().getAdapter().getView(i, null, choices()).performClick();
    }

    /** The reader's page menu (ivMenu): entry `item` of tab `tab` (1 or 2). */
    static void menu(Activity reader, int tab, int item) {
        page(reader).findViewById(R.id.ivMenu).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.findViewById(R.id.tabHost)).getChildAt(tab - 1).performClick();
        GridView grid = popup.findViewById(R.id.tabItemgridView);
        grid.getAdapter().getView(item, null, grid).performClick();
    }

    static int drawn(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void indexTabsListEverySectionWithStarAndSoundAndTheFavourites() throws Exception {
        TabActivity host = index(menu());
        TabHost tabs = host.getTabHost();
        assertEquals(0, tabs.getCurrentTab());
        String[] labels = host.getResources().getStringArray(R.array.FehrestTabSubject);
        String[] names = host.getResources().getStringArray(R.array.fehrestNames);
        for (int g = 0; g < 4; g++)
            assertEquals(labels[g], text(shadowOf(shadowOf(tabs).getSpecByTag("" + g)).getIndicatorAsView(), R.id.tvTab));

        for (int g = 0; g < 3; g++) {
            Activity list = tab(host, g);
            int first = AppState.subjectStarts[g], count = AppState.subjectStarts[g + 1] - first;
            assertEquals(count, rows(list).getAdapter().getCount());
            for (int i : new int[] {0, count - 1}) {
                View row = row(list, i);
                assertEquals(names[g] + (i + 1) + " - " + subject(first + i), text(row, R.id.title));
                assertEquals(R.drawable.favorite_list_off, drawn(row, R.id.ivFavoriteOnOff));
                assertEquals(R.drawable.au_dc, drawn(row, R.id.ivSoundOnOff)); // no recitation downloaded
            }
        }

        // The star and the sound icon open their screens: add item 5 to the favourites; its audio is missing.
        Activity sermons = tab(host, 0);
        View row = row(sermons, 4);
        row.findViewById(R.id.rlFavoriteOnOff).performClick();
        Intent star = shadowOf(sermons).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), star.getComponent().getClassName());
        assertTrue(star.getBooleanExtra("add", false));
        assertEquals(3, star.getIntExtra("re_type", -1));
        assertEquals(5, star.getIntExtra("page", -1));
        row.findViewById(R.id.rlTree_Sound).performClick();
        Intent sound = shadowOf(sermons).getNextStartedActivity();
        assertEquals(SelectSureActivity.class.getName(), sound.getComponent().getClassName());
        assertEquals(5, sound.getIntExtra("sure", -1));

        Activity favourites = tab(host, 3);
        assertTrue(favourites instanceof NoteActivity);
        ExpandableListAdapter groups = ((android.widget.ExpandableListView) favourites.findViewById(R.id.expand_list)).getExpandableListAdapter();
        assertEquals(AppState.app.mthInfoDatabase.getDatabase().compileStatement("SELECT title FROM Group_Tbl WHERE type=3").simpleQueryForString(),
                ((com.prilavel.dialog.GroupItem) groups.getGroup(0)).title);
    }
}
