package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static com.prilavel.SoundRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/**
 * Issue 9, job 4: the panel's reciter and spoken-translation choosers (a missing one is offered for
 * download, a present one is saved and played) and the four play types.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundChooserTest {
    /** Chooses entry i of a panel chooser that names a missing source, takes its download, and chooses it again. */
    private static File chooseMissing(Activity doa, int button, int i, String path) throws Exception {
        tap(doa, button);
        choose(i);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        File mth = data(path);
        Activity picker = download(doa, mth);
        shadowOf(doa).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, null);
        tap(doa, button);
        choose(i);
        return mth;
    }

    /** Plays item 1 (repeated at its end) with play type `type` for `ms`, then pauses; the slices the player was given. */
    private static String[] play(Activity doa, int type, int ms) {
        tap(doa, R.id.tvTypePlay);
        choose(type);
        sources.clear();
        tap(doa, R.id.tvPlayPause);
        idle(ms);
        tap(doa, R.id.tvPlayPause);
        return sources.toArray(new String[0]);
    }

    @Test
    public void choosersSaveAndPlayTheirSourceInEachPlayType() throws Exception {
        device();
        Activity doa = open(tab(index(menu()), 0), 0); // item 1
        tap(doa, R.id.ivHandlePlayerPanel);
        File reciter = chooseMissing(doa, R.id.tvGharyName, 1, "Sound/reciter2/1.MTH");
        File voice = chooseMissing(doa, R.id.tvTarjomeGoyaName, 0, "Tarjomeh/shahidi/guya/1.MTH");
        SharedPreferences prefs = doa.getSharedPreferences("hablePrefs", 0);
        assertEquals(2, prefs.getInt("tartilCurr", -1));
        assertEquals(102, prefs.getInt("guyaCurr", -1));
        player(1000, 2, reciter, voice);
        tap(doa, R.id.tvPlayModePage);
        choose(1); // repeat the item

        String r0 = part(reciter, 2, 0), r1 = part(reciter, 2, 1), v0 = part(voice, 2, 0), v1 = part(voice, 2, 1);
        assertEquals(Arrays.asList(r0, r1, r0), Arrays.asList(play(doa, 0, 2500)));
        assertEquals(Arrays.asList(v0, v1, v0), Arrays.asList(play(doa, 1, 2500)));
        assertEquals(Arrays.asList(r0, v0, r1, v1, r0), Arrays.asList(play(doa, 2, 4500)));
        assertEquals(Arrays.asList(v0, r0, v1, r1, v0), Arrays.asList(play(doa, 3, 4500)));
    }
}
