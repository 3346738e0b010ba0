/*
 * Checks the main-text search from the three section checkboxes to grouped results. A one-word
 * search runs from the search button, and a two-word search runs through the keyboard's search
 * action in each of three modes. openMainTextSearch is shared with other tests in the package.
 * counts reads one result count per section group from the results adapter, finish idles until the
 * progress dialog closes, and chooseMode picks a mode and returns the counts.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6, job 2: sections, one word at once, several words by the chosen mode, letter variants, results by section. */
@RunWith(RobolectricTestRunner.class)
public class SearchRunTest {
    private static final String NUMBER = "\u06F2\u06F4\u06F2"; // as item 242 stores its number
    private static final String TWO_WORDS = NUMBER + " \u0646\u0645\u0648\u0646\u0629"; // the text has "...number" after "نمونه", with ه

    /** From the main menu: gallery item "search", then the main text in the content chooser. */
    static Activity openMainTextSearch(Activity menu) throws Exception {
        // Gallery item 3 opens the content chooser; flat position 0 there is the main-text header,
        // which opens the search screen.
        AppRun.tapGallery(menu, 3);
        Activity select = AppRun.follow(menu);
        ((ExpandableListView) select.findViewById(R.id.expandableListView)).performItemClick(null, 0, 0);
        Activity search = AppRun.follow(select);
        return search;
    }

    /**
     * Only valid after a search has set the results adapter; the array has one entry per group, in
     * group order.
     */
    private static int[] counts(Activity search) {
        ExpandableListAdapter a = ((ExpandableListView) search.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        int[] n = new int[a.getGroupCount()];
        for (int g = 0; g < n.length; g++) n[g] = a.getChildrenCount(g);
        return n;
    }

    /** Idles until the search's progress dialog has closed. */
    private static void finish(Dialog progress) throws Exception {
        // Stops after 20 seconds of wall time so a stuck search ends the loop and the caller's
        // assertions report it.
        for (long end = System.currentTimeMillis() + 20000; progress.isShowing() && System.currentTimeMillis() < end; )
            AppRun.settle(100);
    }

    /**
     * The search action opens a list of exactly three modes; the entry's view is built from the
     * adapter and clicked, then the new progress dialog is awaited.
     */
    private static int[] chooseMode(Activity search, int entry) throws Exception {
        ((EditText) search.findViewById(R.id.edtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(3, modes.getAdapter().getCount());
        modes.getAdapter().getView(entry, null, modes).performClick();
        finish(ShadowDialog.getLatestDialog());
        return counts(search);
    }

    @Test
    public void searchesCheckedSectionsByWordOrChosenMode() throws Exception {
        Activity search = SearchRunTest.openMainTextSearch(AppRun.launch());

        // Each checkbox label is two spaces plus its section name from fehrestNames, in the same
        // order, and each starts unchecked.
        String[] sections = search.getResources().getStringArray(R.array.fehrestNames);
        int[] boxes = {R.id.cbKhotbe, R.id.cbNameh, R.id.cbHekmat};
        for (int i = 0; i < 3; i++) {
            CheckedTextView box = search.findViewById(boxes[i]);
            assertEquals("  " + sections[i], box.getText().toString());
            assertFalse(box.isChecked());
        }
        // Only the first two sections are checked, so every counts array below has two entries.
        search.findViewById(R.id.cbKhotbe).performClick();
        search.findViewById(R.id.cbNameh).performClick();
        assertTrue(((CheckedTextView) search.findViewById(R.id.cbNameh)).isChecked());

        EditText text = search.findViewById(R.id.edtSearch);
        text.setText(NUMBER);
        search.findViewById(R.id.ivSearch).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        TextView found = progress.findViewById(R.id.titlelabel);
        assertTrue(progress.isShowing());
        // The found counter reads 0 while the dialog shows and 1 after it closes.
        assertEquals(search.getString(R.string.message_count_found) + " : 0", found.getText().toString());
        finish(progress);
        assertFalse(progress.isShowing());
        assertEquals(search.getString(R.string.message_count_found) + " : 1", found.getText().toString());
        assertArrayEquals(new int[] {0, 1}, counts(search));
        ExpandableListAdapter results = ((ExpandableListView) search.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        // The single hit is in the second section, labelled with that section's name followed by
        // 1.
        assertEquals(sections[1] + "1", results.getChild(1, 0));

        text.setText(TWO_WORDS);
        // Mode 0 finds nothing and mode 1 finds the same single hit, while mode 2 matches either
        // word and finds 241 and 79 items.
        assertArrayEquals("exact phrase", new int[] {0, 0}, chooseMode(search, 0));
        assertArrayEquals("all words", new int[] {0, 1}, chooseMode(search, 1));
        assertArrayEquals("any word", new int[] {241, 79}, chooseMode(search, 2));
    }
}
