/*
 * Drives the app from launch to the about dialog, then checks that its version text ends with the
 * package's version name and that its logo decoded to a non-empty bitmap.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 12, job 3: the about dialog with the version name and the logo read from its asset. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void aboutShowsVersionAndLogo() throws Exception {
        Activity menu = AppRun.launch();
        // A back key goes to the newest dialog left after launch, before the menu's handle is
        // tapped.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.findViewById(R.id.ivHandleMain).performClick();
        menu.findViewById(R.id.ivAbout).performClick();
        // Gives the dialog a second to be built before its views are read.
        AppRun.settle(1000);

        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        String version = menu.getPackageManager().getPackageInfo(menu.getPackageName(), 0).versionName;
        assertTrue(((TextView) about.findViewById(R.id.version_tv)).getText().toString().endsWith(version));
        // The logo must be a bitmap drawable; a width and height above zero show that it was read.
        Bitmap logo = ((BitmapDrawable) ((ImageView) about.findViewById(R.id.ivLogo)).getDrawable()).getBitmap();
        assertTrue(logo.getWidth() > 0 && logo.getHeight() > 0);
    }
}
