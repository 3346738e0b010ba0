/*
 * Opens item 5 in the reader, long-presses its second part and runs each of the four choice-list
 * options in turn, checking each by what it starts or writes. The results are a share chooser
 * carrying the part's text, a UTF-8 .txt file with a byte-order mark in the app folder, a note
 * intent, and the tafsir reader. It ends by enlarging the font until the part wraps and sharing
 * again. Native graphics mode gives real text measurement, which that last step depends on.
 */
package com.prilavel;

import static com.prilavel.IndexListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.prilavel.activity.ManageNoteActivity;
import com.prilavel.activity.ViewPagerTafsir;
import com.prilavel.cache.AppState;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Issue 3, job 5: long-press a part → share, save as .txt, add a note, open the tafsir. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartOptionsTest {
    @Test
    public void partOptionsShareSaveNoteAndTafsir() throws Exception {
        // Row 4 of tab 0 opens item 5; the page, file-name and extra checks below rest on that 5.
        Activity reader = open(tab(index(menu()), 0), 4); // item 5
        String part = parts(reader).getPartText(1);
        String[] labels = reader.getResources().getStringArray(R.array.ViewPagerDoaSelectOptionItems);

        longPress(reader, 1);
        assertEquals(4, choices().getAdapter().getCount());
        // The four shown labels must match the first four entries of
        // ViewPagerDoaSelectOptionItems, in order.
        for (int i = 0; i < 4; i++) assertEquals(labels[i], choice(i));
        choose(0);
        // The started intent is a chooser, so the share intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(part, share.getStringExtra(Intent.EXTRA_TEXT));

        longPress(reader, 1);
        choose(1);
        assertEquals(reader.getString(R.string.save_succ_str), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.titlelabel));
        // Only files whose names start with Quran_Sureh5_ are counted, so exactly one save for
        // item 5 must exist.
        File[] saved = new File(Environment.getExternalStorageDirectory(), AppState.appFolderName).listFiles((d, n) -> n.startsWith("Quran_Sureh5_"));
        assertEquals(1, saved.length);
        // The file content must be U+FEFF followed by the part text, read back as UTF-8.
        assertEquals("\ufeff" + part, new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));

        longPress(reader, 1);
        choose(2);
        Intent note = shadowOf(reader).getNextStartedActivity();
        assertEquals(ManageNoteActivity.class.getName(), note.getComponent().getClassName());
        assertTrue(note.getBooleanExtra("add", false));
        assertEquals(2, note.getIntExtra("re_type", -1));
        assertEquals(5, note.getIntExtra("page", -1));
        assertEquals(1, note.getIntExtra("contentID", -1));
        // The note intent carries the part's start offset from getPartStart(1), along with re_type
        // 2, page 5 and content id 1.
        assertEquals(parts(reader).getPartStart(1), note.getIntExtra("index", -1));

        longPress(reader, 1);
        choose(3);
        Intent tafsir = shadowOf(reader).getNextStartedActivity();
        assertEquals(ViewPagerTafsir.class.getName(), tafsir.getComponent().getClassName());
        assertEquals(5, tafsir.getIntExtra("current", -1));

        // At the largest font the part wraps; it is shared with spaces, not TABs, where its lines break.
        page(reader).findViewById(R.id.ivHandleZoomPanel).performClick();
        // Twenty clicks on the big-font control push the size to its largest; the zoom panel
        // handle is clicked first.
        for (int i = 0; i < 20; i++)
            page(reader).findViewById(R.id.ivBigFont).performClick();
        idle(600);
        longPress(reader, 1);
        choose(0);
        share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must equal the unwrapped part, so wrapping adds nothing to it.
        assertEquals(part, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
