package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.TextView;

import com.prilavel.activity.DownloadService;
import com.prilavel.database.DownloadItem;
import com.prilavel.database.DownloadQueueDao;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Issue 8, job 4: the data folder sits on a second card (the folder an earlier run's scan stored)
 * and saving a download there failed (code 18). The queue offers the external Kimiya_Data folder;
 * accepted, the download is fetched there. A root test process can't have a card refuse a write,
 * so the row is left as the service leaves it after that failure, through the app's queue DAO.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueOtherPathTest {
    @Test
    public void saveFailureOffersExternalFolderAndDownloadsThere() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ShadowStatFs.registerStats("/", 100000, 50000, 50000);
        File external = Environment.getExternalStorageDirectory();
        File card = new File(external.getParentFile(), "extSdCard/Kimiya_Data");
        card.mkdirs();
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hablePrefs", 0);
        prefs.edit().putString("datapath", card.getPath()).commit();

        Activity picker = ManageDownloadTest.soundPicker(0);
        ServiceController<DownloadService> service = ManageDownloadTest.queueBound(picker, 0);

        DownloadQueueDao queueDao = new DownloadQueueDao();
        queueDao.openDatabase();
        DownloadItem row = queueDao.getAllDownloads()[0];
        queueDao.updateStatus(row.id, 3);
        queueDao.updateErrorCodes(row.id, 18, 0);

        Activity queue = ManageDownloadTest.queueTab(picker);
        assertTrue(((TextView) queue.findViewById(R.id.tvDownloadName)).getText().toString()
                .endsWith(DownloadService.getErrorMessage(new int[] {18, 0}, queue)));
        assertEquals(queue.getString(R.string.ChangePathOfDownload), ReaderRun.message());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

        File other = new File(external, "Kimiya_Data");
        assertEquals(other.getPath(), prefs.getString("downloadpath", ""));
        assertNotNull(host.getNextStartedService());
        service.create().startCommand(0, 1);
        File fetched = new File(other, "Sound/reciter1/1.MTH");
        for (int i = 0; i < 250 && !fetched.exists(); i++)
            AppRun.settle(40);
        assertTrue(fetched.isFile());
        assertFalse(new File(card, "Sound/reciter1/1.MTH").exists());
    }
}
