package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Issue 6, job 4: Cancel during the search lists what was found so far. */
@RunWith(RobolectricTestRunner.class)
public class SearchCancelTest {
    /** True once the search's worker thread waits to report its progress to the main thread. */
    private static boolean workerWaiting() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (t.getKey().getState() == Thread.State.BLOCKED)
                for (StackTraceElement e : t.getValue())
                    if (e.getMethodName().equals("publishProgress")) return true;
        return false;
    }

    @Test
    public void cancelListsWhatWasFoundSoFar() throws Exception {
        Activity search = SearchRunTest.openMainTextSearch(AppRun.launch());

        search.findViewById(R.id.cbKhotbe).performClick();
        search.findViewById(R.id.cbNameh).performClick();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("\u0645\u062A\u0646"); // in every item
        Dialog progress;
        // A slow device: the main thread is busy (holds its message queue) while the scan reaches
        // its first item, so the scan waits there until Cancel has been handled.
        synchronized (Looper.getMainLooper().getQueue()) {
            search.findViewById(R.id.ivSearch).performClick();
            progress = ShadowDialog.getLatestDialog();
            long end = System.currentTimeMillis() + 20000;
            while (!workerWaiting() && System.currentTimeMillis() < end) Thread.sleep(10);
            assertTrue(workerWaiting());
            progress.findViewById(R.id.btnCancel).performClick();
        }
        AppRun.settle(1000);
        assertFalse(progress.isShowing());
        ExpandableListAdapter results = ((ExpandableListView) search.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        assertEquals(2, results.getGroupCount());
        assertEquals(1, results.getChildrenCount(0));
        assertEquals(0, results.getChildrenCount(1));
    }
}
