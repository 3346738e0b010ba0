/*
 * Opens the reader on the main text's first item and uses menu entry (2,0) twice. With no
 * selection it shows the select-text message. After a long press near the top right of the drawn
 * page, the same entry starts a share chooser carrying the selected text. Entry (2,1) then saves
 * that text to a file in the app folder.
 */
package com.prilavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.prilavel.cache.AppState;
import com.prilavel.cache.PageView;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Issue 4, job 3: share or save the selection; with nothing selected, the "select text" message. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareSelectionTest {
    @Test
    public void sharesAndSavesTheSelection() throws Exception {
        Activity reader = ReaderRun.open(ReaderRun.mainText(), 0);
        ReaderRun.menu(reader, 2, 0);
        assertEquals(reader.getString(R.string.SelectText), ReaderRun.message());
        // The message dialog is dismissed so the next menu use starts clean.
        ShadowDialog.getLatestDialog().dismiss();

        PageView text = (PageView) ReaderRun.text(reader);
        ReaderRun.draw(text);
        // The press lands 12 pixels inside the right edge and 10 pixels down, which selects the
        // single character expected below.
        ReaderRun.longPress(text, text.getWidth() - 12, 10);
        ReaderRun.menu(reader, 2, 0);
        // The share goes through a chooser whose EXTRA_INTENT is a plain-text ACTION_SEND.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("ت", send.getStringExtra(Intent.EXTRA_TEXT));

        ReaderRun.menu(reader, 2, 1);
        assertEquals(reader.getString(R.string.save_succ_str), ReaderRun.message());
        // The app folder must hold exactly one file, named with item 1, an eight-digit date and a
        // six-digit time.
        File[] saved = new File(Environment.getExternalStorageDirectory(), AppState.appFolderName).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("Tarjomeh_shahidi_Sureh1_\\d{8}-\\d{6}\\.txt"));
        // The file starts with a byte-order mark (U+FEFF) followed by the selected text.
        assertEquals("\ufeffت", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
    }
}
