package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prilavel.activity.DownloadService;
import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.cache.MediaComponents;
import com.prilavel.database.DownloadQueueDao;
import com.prilavel.database.MthDatabase;
import com.prilavel.download2.ContentManager;
import com.prilavel.fontsettings.AppPreferences;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The download service's rules: started alone in a fresh process it finds the queue in mth.ll;
 * a row whose first mirror fails comes from the second; a partial .tmp is resumed with Range; a
 * whole .tmp (the server answers it complete) is moved into place.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    private static final String HOST = "www.content.example/KAdmin/1/down/files/";

    @Test
    public void serviceAloneUsesSecondMirrorAndResumesPartialFile() throws Exception {
        AppRun.device();
        ShadowStatFs.registerStats("/", 100000, 50000, 50000);
        Context app = RuntimeEnvironment.getApplication();
        byte[] served = Files.readAllBytes(new File("stubs/server/data/files/1/reciter1/242.MTH").toPath());
        byte[] whole = Files.readAllBytes(new File("stubs/server/data/files/1/reciter1/321.MTH").toPath());

        // An earlier run of the app set up its data folder, queued three rows (earlier tries left
        // part of the second's file and all of the third's) and ended; the service then starts in a
        // fresh process.
        AppState.app = new MediaComponents();
        AppState.app.appPreferences = new AppPreferences(app);
        AppState.app.utils = new AppUtils();
        AppState.app.mthDatabase = new MthDatabase(app);
        AppState.app.mthDatabase.acquire();
        new ContentManager(app).refresh();
        File folder = new File(AppState.basePath, "Sound/reciter1");
        folder.mkdirs();
        try (FileOutputStream partial = new FileOutputStream(new File(folder, "242.tmp"))) {
            partial.write(new byte[1000]);
        }
        Files.write(new File(folder, "321.tmp").toPath(), whole);
        DownloadQueueDao queue = new DownloadQueueDao();
        queue.openDatabase();
        queue.enqueueDownload("http://" + HOST + "9/", "https://" + HOST + "1/", "1_1_1", served.length, "MTH");
        queue.enqueueDownload("http://" + HOST + "1/", "https://" + HOST + "1/", "242_1_1", served.length, "MTH");
        queue.enqueueDownload("http://" + HOST + "1/", "https://" + HOST + "1/", "321_1_1", whole.length, "MTH");
        AppState.app.mthDatabase.release();
        AppState.app = null;
        AppState.basePath = "";

        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class)).create();
        while (!background.isEmpty()) {
            background.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }

        byte[] first = Files.readAllBytes(new File(folder, "1.MTH").toPath());
        assertArrayEquals(served, first);
        byte[] resumed = Files.readAllBytes(new File(folder, "242.MTH").toPath());
        assertEquals(served.length, resumed.length);
        assertArrayEquals(new byte[1000], Arrays.copyOf(resumed, 1000));
        assertArrayEquals(Arrays.copyOfRange(served, 1000, served.length), Arrays.copyOfRange(resumed, 1000, resumed.length));
        assertArrayEquals(whole, Files.readAllBytes(new File(folder, "321.MTH").toPath()));
        assertFalse(new File(folder, "../../Tarjomeh/null").exists()); // no folder for a row not yet read
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(app.getString(R.string.Alldownload_completed), done.extras.getString(Notification.EXTRA_TITLE));
    }
}
