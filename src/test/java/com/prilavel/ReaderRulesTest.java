/*
 * Checks, without launching any screen, that SurehExporter.save returns -1 when external storage
 * is reported unmounted, and that SurehExporter.basePath is left empty.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.os.Environment;

import com.prilavel.f.export.SurehExporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Issue 4: rules the readers' jobs rest on, without a launch. */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {
    @Test
    public void savingWithoutMountedStorageFails() {
        // Storage is set to MEDIA_UNMOUNTED before the exporter is built, so every step of the
        // save sees that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SurehExporter exporter = new SurehExporter();
        exporter.selectQuran("text", 1);
        assertEquals(-1, exporter.save());
        assertEquals("", SurehExporter.basePath);
    }
}
