/*
 * Opens the main text's second reader entry, which lands in the tafsir reader with no tafsir
 * present, and walks both answers to the missing-content notice. The positive answer starts the
 * download screen for a result without closing the reader. Coming back cancelled makes the reader
 * ask again, and the negative answer then closes it and clears ViewPagerTafsir.active.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prilavel.activity.ManageDownloadActivity;
import com.prilavel.activity.ViewPagerTafsir;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Issue 4, job 6: unregistered, no tafsir is present: the reader offers its download or closes. */
@RunWith(RobolectricTestRunner.class)
public class TafsirMissingTest {
    @Test
    public void missingCommentaryOffersDownloadOrCloses() throws Exception {
        Activity tafsir = ReaderRun.open(ReaderRun.mainText(), 1);
        assertTrue(tafsir instanceof ViewPagerTafsir);
        assertEquals(tafsir.getString(R.string.notExistComment), ReaderRun.message());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        ShadowActivity.IntentForResult download = shadowOf(tafsir).getNextStartedActivityForResult();
        Intent intent = download.intent;
        assertEquals(ManageDownloadActivity.class.getName(), intent.getComponent().getClassName());
        // The request carries dl_type 3 and idContent -1, and the test pins both exactly.
        assertEquals(3, intent.getIntExtra("dl_type", 0));
        assertEquals(-1, intent.getIntExtra("idContent", 0));
        assertFalse(tafsir.isFinishing());

        // Back from the download screen the page is laid out again; still locked, it asks again.
        shadowOf(tafsir).callOnActivityResult(download.requestCode, Activity.RESULT_CANCELED, null);
        // The new layout after the result is posted, so the looper runs before the repeated notice
        // can be seen.
        ReaderRun.idle(600);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(tafsir.getString(R.string.notExistComment), ReaderRun.message());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(tafsir.isFinishing());
        assertFalse(ViewPagerTafsir.active);
    }
}
