/*
 * Drives the app from the main menu's gallery into the content chooser, closes its first-run help
 * dialog with the back key, then checks the chooser's groups and what tapping each row starts. The
 * tap helper clicks a flat list position and returns the intent that click started, so each step
 * asserts the target class and extras. Group headers and visible children share one flat
 * numbering, so the positions tapped depend on which groups are expanded at that moment.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.prilavel.activity.ManageDownloadActivity;
import com.prilavel.activity.SearchActivity;
import com.prilavel.activity.SelectContentActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6, job 1: the gallery's search item lists the main text, translations and tafsirs; a missing or locked one opens its download screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchChooseContentTest {
    /**
     * Returns the next intent Robolectric recorded as started by the activity, or null if the
     * click started none.
     */
    private static Intent tap(Activity a, ExpandableListView list, int flatPosition) {
        list.performItemClick(null, flatPosition, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void searchItemListsContentsAndOpensSearchOrDownload() throws Exception {
        Activity menu = AppRun.launch();
        AppRun.tapGallery(menu, 3);
        Activity select = AppRun.follow(menu);
        assertTrue(select instanceof SelectContentActivity);

        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertNotNull(help.findViewById(R.id.select_ty_tv));
        // Back closes the help, and the preference HelpShow must then hold '1' at index 8.
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(help.isShowing());
        assertEquals('1', select.getSharedPreferences("hablePrefs", 0).getString("HelpShow", "").charAt(8));

        ExpandableListView list = select.findViewById(R.id.expandableListView);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // The first group has no children and is tapped as a header; the second holds two
        // translations and the third a tafsir.
        assertEquals(3, groups.getGroupCount());
        assertEquals(0, groups.getChildrenCount(0));
        assertEquals("ترجمه نمونه یک", groups.getChild(1, 0)); // 102, unpacked at first start
        assertEquals("ترجمه نمونه دو", groups.getChild(1, 1)); // 101, not installed
        assertEquals("تفسیر نمونه یک", groups.getChild(2, 0)); // 301, locked while unregistered

        // With every group collapsed, flat position 0 is the first header, which opens the search
        // with type 0 and contentID 1.
        Intent main = tap(select, list, 0);
        assertEquals(SearchActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("type", -1));
        assertEquals(1, main.getIntExtra("contentID", -1));

        // After both expansions the flat order is: 0 header 0, 1 header 1, 2 child 102, 3 child
        // 101, 4 header 2, 5 child 301.
        list.expandGroup(1);
        list.expandGroup(2);
        Intent translation = tap(select, list, 2);
        assertEquals(SearchActivity.class.getName(), translation.getComponent().getClassName());
        assertEquals(1, translation.getIntExtra("type", -1));
        assertEquals(102, translation.getIntExtra("contentID", -1));

        // The uninstalled translation goes to the download screen instead, passing dl_type 2 and
        // its id as idContent.
        Intent missing = tap(select, list, 3);
        assertEquals(ManageDownloadActivity.class.getName(), missing.getComponent().getClassName());
        assertEquals(2, missing.getIntExtra("dl_type", -1));
        assertEquals(101, missing.getIntExtra("idContent", -1));

        // The locked tafsir also goes to the download screen with dl_type 3, and that intent is
        // then started to check the screen opens.
        Intent locked = tap(select, list, 5);
        assertEquals(ManageDownloadActivity.class.getName(), locked.getComponent().getClassName());
        assertEquals(3, locked.getIntExtra("dl_type", -1));
        assertEquals(301, locked.getIntExtra("idContent", -1));
        assertTrue(AppRun.start(locked) instanceof ManageDownloadActivity);
    }
}
