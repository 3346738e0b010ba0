package com.prilavel.cache;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Issue 9: the .MTH index's rules (audio, a type byte, then parts + 1 int32 offsets). */
public class MthIndexRulesTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Item 7's file with the given index; a reader of its parts. */
    private MthIndexReader reader(int type, int... offsets) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir.getRoot(), "7.MTH")))) {
            out.write(new byte[64]);
            out.write(type);
            for (int o : offsets)
                out.writeInt(o);
        }
        MthIndexReader r = new MthIndexReader(null);
        r.basePath = dir.getRoot() + "/";
        r.setSegmentCount(offsets.length - 1);
        return r;
    }

    @Test
    public void timedIndexMustStartAtZeroAndRiseElseTheFileIsDamaged() throws Exception {
        MthIndexReader r = reader(2, 0, 500, 1200);
        assertArrayEquals(new int[] {500, 700}, r.getOffsets(7, 2));
        assertEquals(2, r.indexType);
        for (int[] bad : new int[][] {{100, 500, 1200}, {0, 900, 400}}) {
            r = reader(2, bad);
            assertNull(r.getOffsets(7, 1));
            assertEquals(2, r.errorCode);
        }
        // A byte-offset index (type 1) is not checked that way.
        r = reader(1, 40, 30, 64);
        assertArrayEquals(new int[] {30, 34}, r.getOffsets(7, 2));
        assertEquals(1, r.indexType);
    }
}
