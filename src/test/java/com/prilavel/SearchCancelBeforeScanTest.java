/*
 * Starts a search with AsyncTask work only queued rather than run. It taps cancel on the progress
 * dialog and only then runs the queued work, so the cancel lands before the scan begins. The
 * dialog must close, and the result list must hold one group with no children.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Cancel while the search still waits for a worker (the background queue busy, e.g. with a download) lists nothing found. */
@RunWith(RobolectricTestRunner.class)
public class SearchCancelBeforeScanTest {
    @Test
    public void cancelBeforeTheScanStartsListsEmptySections() throws Exception {
        Activity search = SearchRunTest.openMainTextSearch(AppRun.launch());

        List<Runnable> queued = new ArrayList<>();
        // Each task's runnable is only stored in queued, so nothing runs until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        search.findViewById(R.id.cbHekmat).performClick();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("\u0645\u062A\u0646");
        search.findViewById(R.id.ivSearch).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.findViewById(R.id.btnCancel).performClick();
        // Running the queued work after the cancel makes the worker start with the search already
        // cancelled.
        queued.forEach(Runnable::run);
        AppRun.settle(500);

        assertFalse(progress.isShowing());
        ExpandableListAdapter results = ((ExpandableListView) search.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        // One section is listed, with zero found items.
        assertEquals(1, results.getGroupCount());
        assertEquals(0, results.getChildrenCount(0));
    }
}
