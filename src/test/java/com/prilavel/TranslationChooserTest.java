/*
 * Opens the main-text reader on its translation and uses its menu to show the translation chooser
 * dialog. Clicking the installed row stores its id and closes the dialog. Clicking the uninstalled
 * row leads through the missing-translation notice to the download screen, with that translation's
 * id.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavel.activity.ManageDownloadActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 4, job 5: the translation chooser: installed state, choosing an installed one, downloading another. */
@RunWith(RobolectricTestRunner.class)
public class TranslationChooserTest {
    private static View row(ListView list, int i) {
        // Rows are built straight from the adapter with no view to reuse, so they need no layout
        // pass; clicks go to the view built here.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void choosesInstalledAndOffersDownloadOfOthers() throws Exception {
        Activity reader = ReaderRun.open(ReaderRun.mainText(), 0);
        SharedPreferences prefs = reader.getSharedPreferences("hablePrefs", 0);

        ReaderRun.menu(reader, 1, 0);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        TextView installed = row(list, 0).findViewById(R.id.title), other = row(list, 1).findViewById(R.id.title);
        assertEquals("ترجمه نمونه یک", installed.getText().toString());
        assertEquals("ترجمه نمونه دو", other.getText().toString());
        // The two rows differ in text color, and the check mark on row 0 marks the current choice.
        assertNotEquals(installed.getCurrentTextColor(), other.getCurrentTextColor());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivSelectedItem).getVisibility());

        row(list, 0).performClick();
        // The installed translation has id 102, and transCurr holds the chosen id.
        assertEquals(102, prefs.getInt("transCurr", 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ReaderRun.menu(reader, 1, 0);
        list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // A fresh dialog is opened because choosing row 0 closed the first one.
        row(list, 1).performClick();
        assertEquals(reader.getString(R.string.notExistTranslate), ReaderRun.message());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent download = shadowOf(reader).getNextStartedActivity();
        assertEquals(ManageDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(2, download.getIntExtra("dl_type", 0));
        // The download request carries dl_type 2 and the uninstalled row's id, 101.
        assertEquals(101, download.getIntExtra("idContent", 0));
        assertFalse(reader.isFinishing());
    }
}
