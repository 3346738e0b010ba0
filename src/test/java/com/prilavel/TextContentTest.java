/*
 * Opens the tabbed download manager from the main menu and checks the tafsir and translation tabs
 * for a user who has not registered. Each tab's screen is started by hand from its tab intent, and
 * rows are read through their btn_q buttons. A download click passes through the registration
 * notice to the payment chooser. A delete click on the bundled translation is refused with a
 * toast, and its data file stays on disk.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Issue 8, job 2: the translation and tafsir tabs, unregistered. The bundled translation shows as
 * installed and refuses deletion; a download offers registration and then the payment chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class TextContentTest {
    /** The tab's screen, started from the tab's own intent (Robolectric's TabHost draws no content). */
    private static Activity openTab(TabHost tabs, String tag) throws Exception {
        tabs.setCurrentTabByTag(tag);
        // The tab is selected first so that the shadow's current spec is this tab; its content
        // intent is then started as a new activity.
        return AppRun.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
    }

    private static Button rowButton(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.listID);
        // getChildAt counts only children that have been laid out, so the row must be a visible
        // position in the list.
        return list.getChildAt(row).findViewById(R.id.btn_q);
    }

    private static Dialog answerLatest(String expected) {
        // Asserts the latest dialog's title before confirming it, so a wrong dialog fails here
        // rather than at a later step.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(expected, ((TextView) dialog.findViewById(R.id.titlelabel)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        return dialog;
    }

    @Test
    public void unregisteredTextContentIsLockedAndBundledTranslationStays() throws Exception {
        Activity menu = AppRun.launch();
        TabHost tabs = ((TabActivity) AppRun.menuItem(menu, R.id.ivManageDl)).getTabHost();

        Activity tafsir = openTab(tabs, "Tafsir");
        assertEquals(tafsir.getString(R.string.download_str), rowButton(tafsir, 0).getText().toString());

        Activity translations = openTab(tabs, "Tarjomeh");
        ListView list = translations.findViewById(R.id.listID);
        // Two translations are listed: row 0 is the bundled one, shown with the delete label, and
        // row 1 only offers a download.
        assertEquals(2, list.getAdapter().getCount());
        Button bundled = rowButton(translations, 0), other = rowButton(translations, 1);
        assertEquals(translations.getString(R.string.delete_str), bundled.getText().toString());
        assertEquals(translations.getString(R.string.download_str), other.getText().toString());

        other.performClick();
        answerLatest(translations.getString(R.string.ShowMessageTextActivated));
        // The payment chooser appears after posted work, so the looper runs for 200 ms before the
        // test looks for its willing_to_pay view.
        AppRun.settle(200);
        assertNotNull("payment chooser", ShadowDialog.getLatestDialog().findViewById(R.id.willing_to_pay));

        File data = new File(translations.getSharedPreferences("hablePrefs", 0).getString("datapath", ""), "Tarjomeh/shahidi/data1.dat");
        bundled.performClick();
        answerLatest(translations.getString(R.string.deleteTextFile));
        assertEquals(translations.getString(R.string.NotDeleteContent), ShadowToast.getTextOfLatestToast());
        // Confirming deletion of the bundled translation only shows the refusal toast, and the
        // file checked here is still a regular file.
        assertTrue(data.isFile());
    }
}
