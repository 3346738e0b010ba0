/*
 * Searches the main text for item 242, written in Persian digits, with the cbNameh box ticked, and
 * waits up to 20 seconds for the progress dialog to close. The first tap on the first result's
 * star must open NoteActivity; answering its two questions with yes adds a type 3 row for page 242
 * and turns the star on. A second tap must delete that row without any question being answered and
 * turn the star off.
 */
package com.prilavel;

import static com.prilavel.NoteBrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.prilavel.activity.NoteActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5, job 6 (the other entry): the star on a search result adds it to the favourites or removes it. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteSearchStarTest {
    private static ImageView star(Activity search) {
        ExpandableListView results = search.findViewById(R.id.expandableListView);
        // The child view is built afresh from the adapter on each call, so the star shows the
        // adapter's current state rather than an old view.
        return results.getExpandableListAdapter().getChildView(0, 0, true, null, results).findViewById(R.id.ivFavoriteOnOff);
    }

    @Test
    public void resultStarAddsOrRemovesFavourite() throws Exception {
        Activity search = SearchRunTest.openMainTextSearch(AppRun.launch());
        search.findViewById(R.id.cbNameh).performClick();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("\u06F2\u06F4\u06F2"); // item 242's number
        search.findViewById(R.id.ivSearch).performClick();
        // The loop ends when the dialog closes or after 20 seconds; it needs a dialog to exist, or
        // getLatestDialog returns null and isShowing throws.
        for (long end = System.currentTimeMillis() + 20000; ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end; )
            AppRun.settle(100);

        star(search).performClick();
        Activity add = AppRun.follow(search);
        assertTrue(add instanceof NoteActivity);
        // The first question must be the add-to-default-group text; the second answer confirms it.
        assertEquals(add.getString(R.string.addToPersonalDefualtGroup), answer(true));
        answer(true);
        assertEquals(1, count("Re_Pe_tbl WHERE type=3 AND pageNumber=242"));
        assertEquals(R.drawable.favorite_list_on, shadowOf(star(search).getDrawable()).getCreatedFromResId());

        star(search).performClick();
        assertEquals(0, count("Re_Pe_tbl WHERE type=3"));
        assertEquals(R.drawable.favorite_list_off, shadowOf(star(search).getDrawable()).getCreatedFromResId());
    }
}
