/*
 * Drives the download queue tab with storage registered as full, so the service's download fails
 * with code 105 and both the notification and the head row carry the no-space text. The test waits
 * for that notification before opening the tab. It then uses the tab's buttons in order: resume
 * starts the service and clears the error, and pause stops it. A row's delete icon asks first and
 * removes the row, the data-path button shows the stored datapath, and emptying leaves the empty
 * view. Both label methods read a TextView's text.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.prilavel.activity.DownloadService;
import com.prilavel.activity.QueueDownloadActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Issue 8, job 4: the queue tab. Three items are queued while the storage is full, so the head row
 * fails and shows its error; then resume, pause, delete a row, show the data path, empty the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueTabTest {
    private static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
    }

    @Test
    public void queueShowsFailureAndPausesResumesDeletesEmpties() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Zero free and zero available blocks on / make the queued download fail for lack of
        // space.
        ShadowStatFs.registerStats("/", 100000, 0, 0);
        Context app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        Activity picker = ManageDownloadTest.soundPicker(0);
        // queueBound receives items 0, 1 and 2, matching the three rows counted below.
        ServiceController<DownloadService> service = ManageDownloadTest.queueBound(picker, 0, 1, 2);
        service.create();
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected text is the no-space message followed, in parentheses, by the code prefix
        // and 105; the head row's name ends with the same text.
        String noSpace = app.getString(R.string.NoSpaceInMemory) + " (" + app.getString(R.string.codeSoft) + "105)";
        // Polls up to 250 times at 40 ms, about ten seconds, until notification 1 shows that text,
        // so the failure is recorded before the tab reads the queue.
        for (int i = 0; i < 250 && !noSpace.equals(String.valueOf(shadowOf(notes).getNotification(1).extras.get("android.text"))); i++)
            AppRun.settle(40);

        Activity queue = ManageDownloadTest.queueTab(picker);
        assertTrue(queue instanceof QueueDownloadActivity);
        AppRun.settle(100);
        ListView rows = queue.findViewById(R.id.items_list);
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(label(queue, R.id.tvDownloadName), label(queue, R.id.tvDownloadName).endsWith(noSpace));
        assertTrue(label(queue, R.id.tvDownloadDarsad).startsWith("0%"));
        assertEquals(View.VISIBLE, queue.findViewById(R.id.btnResume).getVisibility());

        queue.findViewById(R.id.btnResume).performClick();
        assertEquals(View.VISIBLE, queue.findViewById(R.id.btnPuse).getVisibility());
        assertEquals(DownloadService.class.getName(), host.getNextStartedService().getComponent().getClassName());
        // After resume, the head row no longer carries the error text.
        assertFalse(label(queue, R.id.tvDownloadName).contains(noSpace));

        queue.findViewById(R.id.btnPuse).performClick();
        assertEquals(View.VISIBLE, queue.findViewById(R.id.btnResume).getVisibility());
        assertEquals(DownloadService.class.getName(), host.getNextStoppedService().getComponent().getClassName());

        // Row 1's delete icon raises a confirm dialog, and only its positive button removes the
        // row.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ivDelete).performClick();
        assertEquals(app.getString(R.string.deleteItemDownload), label(ShadowDialog.getLatestDialog().findViewById(R.id.titlelabel)));
        ok();
        assertEquals(2, rows.getAdapter().getCount());
        // The new row 1 title must begin with fehrestNames entry 2, so the later row moved up into
        // the gap.
        assertTrue(((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.title)).getText().toString().startsWith(
                app.getResources().getStringArray(R.array.fehrestNames)[2]));

        queue.findViewById(R.id.btnShowDataPath).performClick();
        assertEquals(app.getSharedPreferences("hablePrefs", 0).getString("datapath", "?"),
                label(ShadowDialog.getLatestDialog().findViewById(R.id.titlelabel)));
        ok();

        queue.findViewById(R.id.btnEmptyQueue).performClick();
        // Emptying the queue shows the empty label, hides the progress bar and leaves the pause
        // button not shown.
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, queue.findViewById(R.id.tvDownloadEmpty).getVisibility());
        assertEquals(View.GONE, queue.findViewById(R.id.llProgressBar).getVisibility());
        assertFalse(queue.findViewById(R.id.btnPuse).isShown());
    }

    /**
     * Reads the text of a view already found, such as a dialog's title label.
     */
    private static String label(View v) {
        return ((TextView) v).getText().toString();
    }
}
