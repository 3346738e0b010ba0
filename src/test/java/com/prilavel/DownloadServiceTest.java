/*
 * Queues three sound items from the download picker, starts DownloadService with the intent the
 * picker produced, and runs the service's background work by hand through a replaced AsyncTask
 * executor. After each task and a main-looper idle, one queue row must be gone. At the end the
 * three files and an info file must exist in the data folder, and the final notification must open
 * the download manager on its Queue tab.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prilavel.activity.DownloadService;
import com.prilavel.database.DownloadItem;
import com.prilavel.database.DownloadQueueDao;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 8, job 5: the download service runs the queue one row at a time under a progress
 * notification, ends with "all downloads completed", and that notification opens the queue tab.
 * The spoken translation's items land in Tarjomeh/shahidi/guya/. The system's background threads
 * are the test's to run, one task at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Reads every queued row's status in queue order; an empty queue gives an empty array. The
     * assertions below expect 4 on the head row and 2 on each row after it.
     */
    private static int[] statuses() {
        DownloadQueueDao queue = new DownloadQueueDao();
        queue.openDatabase();
        DownloadItem[] rows = queue.getAllDownloads();
        int[] result = new int[rows.length];
        for (int i = 0; i < rows.length; i++)
            result[i] = rows[i].status;
        return result;
    }

    @Test
    public void serviceRunsQueueOneByOneAndNotificationOpensQueue() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Gives the root path 50000 available blocks, so any free-space query made during the
        // downloads sees room.
        ShadowStatFs.registerStats("/", 100000, 50000, 50000);
        Context app = RuntimeEnvironment.getApplication();
        Activity picker = ManageDownloadTest.soundPicker(2);
        ManageDownloadTest.tick(picker, 0, 1, 2);
        picker.findViewById(R.id.btn_D).performClick();
        Intent start = ManageDownloadTest.serviceStart();

        List<Runnable> background = new ArrayList<>();
        // Tasks handed to AsyncTask are collected in the list instead of run, so each step below
        // runs exactly one.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        // After startCommand the head row is already 4 and exactly one task waits to run.
        assertArrayEquals(new int[] {4, 2, 2}, statuses());
        assertEquals(1, background.size());
        assertTrue((shadowOf(service).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Statuses expected after each step: the finished row is gone and the next one is marked
        // 4, leaving an empty queue after the third.
        int[][] expected = {{4, 2}, {4}, {}};
        for (int step = 0; step < 3; step++) {
            background.remove(0).run();
            Notification progress = shadowOf(notes).getNotification(1);
            // The progress notification at id 1 must show 100 as soon as the task has run, before
            // the main looper is idled.
            assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS));
            assertEquals("100% - ", progress.extras.getString(Notification.EXTRA_TEXT));
            // Only after idling the main looper must the statuses match, and for the first two
            // steps a next task must be waiting.
            shadowOf(Looper.getMainLooper()).idle();
            assertArrayEquals(expected[step], statuses());
        }
        // No task may remain after the third row.
        assertTrue(background.isEmpty());
        File folder = new File(app.getSharedPreferences("hablePrefs", 0).getString("datapath", ""), "Tarjomeh/shahidi/guya");
        for (String name : new String[] {"1.MTH", "242.MTH", "321.MTH", "info"})
            assertTrue(name, new File(folder, name).isFile());

        Notification done = shadowOf(notes).getNotification(1);
        assertEquals(app.getString(R.string.Alldownload_completed), done.extras.getString(Notification.EXTRA_TITLE));
        // Sending the pending intent records a started activity on the application, which
        // AppRun.start then builds.
        done.contentIntent.send();
        Activity manager = AppRun.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Queue", ((TabActivity) manager).getTabHost().getCurrentTabTag());
    }
}
