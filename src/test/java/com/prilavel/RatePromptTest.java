/*
 * Checks the main menu's rate button and the rating prompt that Back brings, all in one run. Each
 * AppRun.launch counts as one run. Through the sixth run, Back only shows the exit-twice toast. On
 * the seventh run, Back shows the prompt, and its positive button opens the store page. After
 * that, a further Back shows the toast again and no prompt.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 12, job 7: the rate button opens the store's page; Back after seven runs asks once. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    /**
     * Takes the next started intent from the shadow activity, so each call uses up one intent. The
     * expected data is the store's details URI built from the app's own package name.
     */
    private static void assertStorePage(Activity menu) {
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals("bazaar://details?id=" + menu.getPackageName(), store.getDataString());
    }

    @Test
    public void rateButtonAndPromptOnBackAfterSevenRuns() throws Exception {
        // Puts a package under the store app's name into the shadow package manager before the
        // first launch.
        PackageInfo storeApp = new PackageInfo();
        storeApp.packageName = "com.farsitel.bazaar";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(storeApp);

        // This first launch is run 1.
        Activity menu = AppRun.launch();
        menu.findViewById(R.id.ivOpinionMarket).performClick();
        assertStorePage(menu);
        // Five more launches, runs 2 through 6, so the Back below still gives only the toast.
        for (int run = 2; run <= 6; run++) menu = AppRun.launch();
        menu.onBackPressed();
        assertEquals(menu.getString(R.string.ExitTwiceMessage), ShadowToast.getTextOfLatestToast());

        // Seventh launch. The dialog shadow is reset after it, so getLatestDialog can only return
        // a dialog made by this Back.
        menu = AppRun.launch();
        ShadowDialog.reset();
        menu.onBackPressed();
        // Runs main-looper work that falls due in the next 50 ms, so a delayed show has taken
        // place before the check.
        AppRun.settle(50);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(menu.getResources().getStringArray(R.array.message_market_Str)[0],
                ((TextView) prompt.findViewById(R.id.titlelabel)).getText().toString());
        // The positive button must open the store page without finishing the menu.
        prompt.findViewById(R.id.btn_positive).performClick();
        assertStorePage(menu);
        assertFalse(menu.isFinishing());

        // Both shadows are reset so that the null dialog and the toast text below can only come
        // from this third Back.
        ShadowDialog.reset();
        ShadowToast.reset();
        menu.onBackPressed();
        AppRun.settle(50);
        assertNull("asked only once", ShadowDialog.getLatestDialog());
        assertEquals(menu.getString(R.string.ExitTwiceMessage), ShadowToast.getTextOfLatestToast());
    }
}
