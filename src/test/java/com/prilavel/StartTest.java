/*
 * Starts the app from its launch intent as a fresh install and follows the splash screen to the
 * main menu. It then checks what the first run leaves behind: the first-run flags, the run count,
 * the data folder with its three subfolders and the unpacked bundled translation. A second launch
 * checks that the run counter grows and that AppState no longer reports a first run.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;

import com.prilavel.activity.MainMenuActivity;
import com.prilavel.activity.SplashActivity;
import com.prilavel.cache.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Issue 2, job 1: the launcher's load, first and later runs, the data folder. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartLoadsDataAndOpensMainMenuThenLaterStartCountsRun() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        Activity splash = AppRun.start(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        Activity menu = AppRun.follow(splash);
        assertTrue(menu instanceof MainMenuActivity);
        // The splash finishes itself once it has handed over to the menu.
        assertTrue(splash.isFinishing());

        SharedPreferences prefs = ctx.getSharedPreferences("hablePrefs", 0);
        assertFalse(prefs.getBoolean("first", true));
        assertEquals(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode, prefs.getInt("versionCode", -1));
        // The run counter is 1 after the first start; the later launch below must raise it to 2.
        assertEquals(1, prefs.getInt("RunNumber_type", 0));

        File data = new File(prefs.getString("datapath", ""));
        assertEquals("Kimiya_Data", data.getName());
        for (String sub : new String[] {"Sound", "Tarjomeh", "Tafsir"})
            assertTrue(sub, new File(data, sub).isDirectory());
        assertTrue(new File(data, "Tarjomeh/shahidi/data1.dat").length() > 0);
        assertTrue(new File(data, "Tarjomeh/shahidi/info").isFile());
        // The archive is gone after unpacking, while its data file and info file remain.
        assertFalse(new File(data, "Tarjomeh/shahidi.zip").exists());

        Activity menu2 = AppRun.launch();
        assertTrue(menu2 instanceof MainMenuActivity);
        assertEquals(2, prefs.getInt("RunNumber_type", 0));
        assertFalse(AppState.isFirstRun);
    }
}
