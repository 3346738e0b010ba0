/*
 * Opens the main-text search and checks that the search button turns down two bad inputs with two
 * different toasts. The first has whitespace-only text with one section checked, and the second
 * has real text after that section is unchecked again.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6, job 3: empty text, or no section checked, gives a toast and no search. */
@RunWith(RobolectricTestRunner.class)
public class SearchRefusedTest {
    @Test
    public void emptyTextOrNoSectionToastsAndDoesNotSearch() throws Exception {
        Activity search = SearchRunTest.openMainTextSearch(AppRun.launch());
        // Clears recorded dialogs so that a null latest dialog at the end proves no progress
        // dialog opened.
        ShadowDialog.reset();

        search.findViewById(R.id.cbHekmat).performClick();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("   ");
        search.findViewById(R.id.ivSearch).performClick();
        assertEquals(search.getString(R.string.EmptySearchValueError), ShadowToast.getTextOfLatestToast());

        // A second click unchecks the only checked section, so the text is valid but no section is
        // chosen.
        search.findViewById(R.id.cbHekmat).performClick();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("\u0645\u062A\u0646");
        search.findViewById(R.id.ivSearch).performClick();
        assertEquals(search.getString(R.string.NotSelectSubjectSearchValueError), ShadowToast.getTextOfLatestToast());

        AppRun.settle(500);
        assertNull("no progress dialog", ShadowDialog.getLatestDialog());
        // The results list never received an adapter, which is how no search shows here.
        assertNull("no results", ((ExpandableListView) search.findViewById(R.id.expandableListView)).getExpandableListAdapter());
    }
}
