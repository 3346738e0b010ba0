package com.prilavel;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test suite): runs the launcher as the app runs,
 * lets the splash finish its load, follows it to the main menu, lets the menu's background news
 * check run and writes a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        Activity splash = AppRun.start(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        AppRun.shot(splash, "1-splash");
        Activity menu = AppRun.follow(splash);
        AppRun.settle(500);
        AppRun.shot(menu, "2-" + menu.getClass().getSimpleName());
        AppRun.newsChecked();
        System.out.println("Started: " + menu.getClass().getName() + "; screens in target/screens/");
    }
}
