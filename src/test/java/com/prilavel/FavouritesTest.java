/*
 * Follows a favourite through the tabbed index opened by gallery item 2. Tapping the star on index
 * row 4 opens NoteActivity; two yes answers add a type 3 row for page 5 and turn the star on. The
 * favourites tab, tab "3", then lists sermon 5, and its group play button starts ViewPagerDoa on
 * that item. A new, empty group must give the no-sound toast instead of starting anything. Tapping
 * the same star again removes the favourite.
 */
package com.prilavel;

import static com.prilavel.NoteBrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prilavel.activity.NoteActivity;
import com.prilavel.activity.ViewPagerDoa;
import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, job 6: the index star adds or removes a favourite; the favourites tab lists and plays them. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private static int star(Activity index, int row) {
        // Reads the resource id the star's drawable was created from, which tells the on image
        // from the off image.
        return shadowOf(((ImageView) row(index, row).findViewById(R.id.ivFavoriteOnOff)).getDrawable()).getCreatedFromResId();
    }

    private static void play(Activity note, int group) {
        // The group view is built afresh from the adapter, so the play icon tapped belongs to the
        // list's current data.
        View g = list(note).getExpandableListAdapter().getGroupView(group, false, null, list(note));
        g.findViewById(R.id.ivPlayGroup).performClick();
    }

    @Test
    public void starAddsAndRemovesFavouriteAndTabPlaysGroup() throws Exception {
        Activity menu = AppRun.launch();
        ((android.widget.AdapterView<?>) menu.findViewById(R.id.galleryImage)).performItemClick(null, 2, 0);
        TabActivity host = (TabActivity) AppRun.follow(menu);
        Activity index = tab(host, "0");
        // Index row 4 is item 5, as the pageNumber=5 check below confirms.
        assertEquals(R.drawable.favorite_list_off, star(index, 4));
        row(index, 4).findViewById(R.id.rlFavoriteOnOff).performClick();
        Activity add = AppRun.follow(index);
        assertTrue(add instanceof NoteActivity);
        assertEquals(add.getString(R.string.personal_list), ((android.widget.TextView) add.findViewById(R.id.titlePage)).getText().toString());
        assertEquals(add.getString(R.string.addToPersonalDefualtGroup), answer(true));
        answer(true);
        assertTrue(add.isFinishing());
        assertEquals(1, count("Re_Pe_tbl WHERE type=3 AND pageNumber=5"));
        assertEquals(R.drawable.favorite_list_on, star(index, 4));

        Activity favourites = tab(host, "3");
        assertEquals("Sermon 5 - " + AppState.app.subjectTextDao.getSubjectText(5), childTitle(favourites, 0, 0));
        play(favourites, 0);
        Intent open = shadowOf(favourites).getNextStartedActivity();
        assertEquals(ViewPagerDoa.class.getName(), open.getComponent().getClassName());
        // The intent must carry only item 5 and ask to play, and AppState.playMode must be 1.
        assertArrayEquals(new int[] {5}, open.getIntArrayExtra("arrayIndex"));
        assertTrue(open.getBooleanExtra("isPlay", false));
        assertEquals(1, AppState.playMode);
        assertTrue(AppRun.start(open) instanceof ViewPagerDoa);

        ((EditText) favourites.findViewById(R.id.search_edit_view)).setText("Empty");
        // The new group is expected at position 0, so playing group 0 below plays the empty group.
        favourites.findViewById(R.id.add_group).performClick();
        play(favourites, 0);
        assertEquals(favourites.getString(R.string.noSoundPage), ShadowToast.getTextOfLatestToast());
        // For a group with no sound, only the toast appears and no activity is started.
        assertNull(shadowOf(favourites).getNextStartedActivity());

        // The second tap removes the favourite directly, with no NoteActivity questions to answer.
        row(index, 4).findViewById(R.id.rlFavoriteOnOff).performClick();
        assertEquals(0, count("Re_Pe_tbl WHERE type=3"));
        assertEquals(R.drawable.favorite_list_off, star(index, 4));
    }
}
