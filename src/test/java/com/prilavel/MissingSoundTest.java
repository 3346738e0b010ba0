package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static com.prilavel.SoundRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.prilavel.activity.SelectSureActivity;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Issue 9, job 6: a missing sound's dialog offers its download (the item picker on that item and
 * source) or a change of play type; a damaged .MTH shows its error, a vanished one "not found".
 */
@RunWith(RobolectricTestRunner.class)
public class MissingSoundTest {
    @Test
    public void missingSoundOffersDownloadOrPlayTypeDamagedFileShowsItsError() throws Exception {
        device();
        Activity doa = open(tab(index(menu()), 0), 0); // item 1
        tap(doa, R.id.ivHandlePlayerPanel);
        // Neither source: the notice's OK opens the picker.
        tap(doa, R.id.tvPlayPause);
        assertEquals(doa.getString(R.string.notExistSound), ReaderRun.message());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent picker = shadowOf(doa).getNextStartedActivity();
        assertEquals(SelectSureActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("sure", -1));
        assertEquals(1, picker.getIntExtra("idContent", -1));

        // The spoken translation downloaded: the recitation's dialog offers its download or another play type.
        tap(doa, R.id.tvTarjomeGoyaName);
        choose(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        File voice = data("Tarjomeh/shahidi/guya/1.MTH");
        shadowOf(doa).receiveResult(download(doa, voice).getIntent(), Activity.RESULT_CANCELED, null);
        tap(doa, R.id.tvPlayPause);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(doa.getString(R.string.notExistSound), ReaderRun.message());
        assertEquals(doa.getString(R.string.download_bt), ((Button) offer.findViewById(R.id.btn_positive)).getText().toString());
        offer.findViewById(R.id.btn_negative).performClick();
        assertEquals(doa.getResources().getStringArray(R.array.TypePlaySound)[1], choice(1));
        Dialog types = ShadowDialog.getLatestDialog();
        choose(2); // recitation then translation needs both: refused, the chooser stays
        assertTrue(types.isShowing());
        choose(1); // spoken translation only
        assertFalse(types.isShowing());

        // A broken download: the file ends inside its index.
        try (RandomAccessFile f = new RandomAccessFile(voice, "rw")) {
            f.setLength(3);
        }
        tap(doa, R.id.tvPlayPause);
        assertTrue(ShadowToast.showedToast(doa.getString(R.string.SoundFileCrash)));
        voice.delete();
        tap(doa, R.id.tvPlayPause);
        assertTrue(ShadowToast.showedToast(doa.getString(R.string.SoundFileNotFound)));
    }
}
