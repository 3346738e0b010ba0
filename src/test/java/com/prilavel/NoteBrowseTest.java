/*
 * Holds the helpers that the note tests share, and one test that opens the three note tabs. The
 * helpers reach screens from the main menu, start a tab's activity from the intent its TabHost
 * holds, and drive expandable lists through flat positions, because the shown positions depend on
 * which groups are open. Other helpers pick entries in option and input dialogs and read or seed
 * the notes database directly. The test saves one note of each type 0 to 2 and checks that each
 * tab shows one group, titled as in Group_Tbl, holding one note with the expected composed title.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5, job 1: main menu "remind" opens the three note tabs, each listing its groups and notes. */
@RunWith(RobolectricTestRunner.class)
public class NoteBrowseTest {
    // Helpers shared by the note tests (issue 5).

    /** Main menu drop-down → "remind" → ManageNoteActivity. */
    static TabActivity notes(Activity menu) throws Exception {
        return (TabActivity) AppRun.menuItem(menu, R.id.ivRemind);
    }

    /** The tab's activity, started from the intent its TabHost holds (Robolectric leaves the TabHost detached). */
    static Activity tab(TabActivity host, String tag) throws Exception {
        // The TabHost is never attached, so its content activities are not created; AppRun.start
        // creates the tab's activity from the intent instead.
        return AppRun.start(shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
    }

    /** Index (main menu gallery item 2) tab 0: FehrestActivity; the caller taps its rows. */
    static Activity index(Activity menu) throws Exception {
        ((android.widget.AdapterView<?>) menu.findViewById(R.id.galleryImage)).performItemClick(null, 2, 0);
        // The gallery click leads on to a tab host, and the index list is its tab tagged "0".
        return tab((TabActivity) AppRun.follow(menu), "0");
    }

    static View row(Activity index, int i) {
        ListView list = index.findViewById(R.id.items_list);
        return list.getAdapter().getView(i, null, list);
    }

    /** Opens a reader's option menu (menu key) and taps the entry captioned with the string. */
    static void readerMenu(Activity reader, int caption) {
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The menu is a PopupWindow rather than a dialog, so it is read back from the
        // application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.GridView grid = popup.getContentView().findViewById(R.id.tabItemgridView);
        // The entries are matched by their caption text, so the caller passes a string resource id
        // rather than a position.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (reader.getString(caption).equals(((TextView) item.findViewById(R.id.menu_grid_item_caption)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        // When no caption matches, the test fails and names the missing entry.
        fail("no menu entry " + reader.getString(caption));
    }

    static ExpandableListView list(Activity note) {
        return note.findViewById(R.id.expand_list);
    }

    static String childTitle(Activity note, int g, int c) {
        return (String) list(note).getExpandableListAdapter().getChild(g, c);
    }

    /** Long-press on a flat list position, as the list reports it. */
    static void longPress(Activity note, int group, int child) {
        ExpandableListView l = list(note);
        // A child only has a flat position while its group is expanded, so the group is always
        // expanded first, even for a press on the group row.
        l.expandGroup(group);
        // Packed positions are turned into flat ones, e.g. with group 0 open and holding two
        // notes, group 1 is at flat position 3.
        int flat = l.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child));
        // The listener is called directly with a null view, so it must not rely on the view it
        // receives.
        l.getOnItemLongClickListener().onItemLongClick(l, null, flat, l.getItemIdAtPosition(flat));
    }

    /** Taps a group (child < 0) or a note row. */
    static void tap(Activity note, int group, int child) {
        ExpandableListView l = list(note);
        // Only a note row needs its group open; a group tap leaves the expansion as it is, for the
        // click itself to act on.
        if (child >= 0) l.expandGroup(group);
        int flat = l.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child));
        l.performItemClick(null, flat, l.getItemIdAtPosition(flat));
    }

    /** Picks an entry of the shown option menu dialog. */
    static void option(int i) {
        ListView l = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        l.getAdapter().getView(i, null, l).performClick();
    }

    /** The latest InputDialog: its text, then its button pressed. */
    static String answer(boolean yes) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The text is read before the button click, since the click may dismiss the dialog.
        assertTrue(d.isShowing());
        String text = ((TextView) d.findViewById(R.id.titlelabel)).getText().toString();
        d.findViewById(yes ? R.id.btn_positive : R.id.btn_negative).performClick();
        return text;
    }

    static SQLiteDatabase db() {
        return AppState.app.mthInfoDatabase.getDatabase();
    }

    static int count(String where, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        // The argument starts after FROM, e.g. count("Re_Pe_tbl WHERE type=?", 2), and each value
        // is bound as a string.
        android.database.Cursor c = db().rawQuery("SELECT count(*) FROM " + where, a);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** A note a user saved in an earlier session (default group of its type). */
    static void saved(int type, int page, int point, int contentId) {
        // The note goes into the group of its type with the lowest g_id; if that type has no
        // group, nothing is inserted.
        db().execSQL("INSERT INTO Re_Pe_tbl(group_id,pageNumber,indexPage,contentID,comment,type) "
                + "SELECT g_id,?,?,?,'',type FROM Group_Tbl WHERE type=? ORDER BY g_id LIMIT 1",
                new Object[] {page, point, contentId, type});
    }

    @Test
    public void remindOpensThreeTabsListingGroupsAndTitledNotes() throws Exception {
        Activity menu = AppRun.launch();
        // One note per type: type 2 on page 5 (content 1), type 1 on page 243 (content 102), type
        // 0 on page 322 (content 301).
        saved(2, 5, 0, 1);
        saved(1, 243, 0, 102);
        saved(0, 322, 0, 301);

        TabActivity host = notes(menu);
        TabHost tabs = host.getTabHost();
        // The note screen opens on the tab at index 2.
        assertEquals(2, tabs.getCurrentTab());
        // Both arrays are indexed by type, so tags[0] is the tab that lists type 0 notes.
        String[] tags = {"Tafsir", "Tarjomeh", "arabic"};
        // The expected titles are built from the same subject and content lookups the app uses, so
        // they follow the bundled data.
        String[] titles = {
                "Saying 2 - " + AppState.app.subjectTextDao.getSubjectText(322) + "Commentary " + AppState.app.contentManager.getTitle(301, 3),
                AppState.app.contentManager.getTitle(102, 2) + " - Letter 2 - " + AppState.app.subjectTextDao.getSubjectText(243)
                        + "Translation " + AppState.app.contentManager.getTitle(102, 2),
                "Sermon 5 - " + AppState.app.subjectTextDao.getSubjectText(5)};
        for (int type = 0; type < 3; type++) {
            Activity note = tab(host, tags[type]);
            ExpandableListAdapter groups = list(note).getExpandableListAdapter();
            assertEquals(1, groups.getGroupCount());
            // Each type has exactly one group here, so the single-value query returns that group's
            // title.
            assertEquals(db().compileStatement("SELECT title FROM Group_Tbl WHERE type=" + type).simpleQueryForString(),
                    ((com.prilavel.dialog.GroupItem) groups.getGroup(0)).title);
            assertEquals(1, groups.getChildrenCount(0));
            assertEquals(titles[type], childTitle(note, 0, 0));
        }
    }
}
