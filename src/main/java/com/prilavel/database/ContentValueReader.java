/*
 * Loads every row of the ContentValue table into TranslationInfo objects and groups them by their
 * Type column into a five-slot array: slot 0 is an empty array and slots 1 to 4 hold the rows of
 * that type. openDatabase must run first, and it takes its handle from the shared mth database,
 * which must already be open. The read makes two passes over one cursor. The first pass counts
 * rows per type so each slot can be sized exactly, and the second fills the slots in cursor order.
 */
package com.prilavel.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilavel.cache.AppState;
import com.prilavel.download2.TranslationInfo;

/** Reads content metadata rows from the ContentValue table. */
public final class ContentValueReader {

    /**
     * Null until openDatabase runs; readContentValues dereferences it directly.
     */
    public SQLiteDatabase database;

    public final void openDatabase() {
        database = AppState.app.mthDatabase.getDatabase();
    }

    public final TranslationInfo[][] readContentValues() {
        // Running fill counter per Type value (indices 1..4 used).
        int[] typeCounts = new int[5];

        String[] columns = {"ID", "Type", "FAname", "ENname", "Ver", "NewVer", "RTL", "Mode"};
        String orderBy = null;
        Cursor contentCursor = database.query("ContentValue", columns, null, null, null, null, orderBy);
        contentCursor.moveToFirst();

        // Pre-size result buckets: index 0 is empty, then one bucket per type.
        int totalCount = contentCursor.getCount();
        int bucket1 = 0, bucket2 = 0, bucket3 = 0, bucket4 = 0;
        for (int row = 0; row < totalCount; row++) {
            int type = contentCursor.getInt(contentCursor.getColumnIndex("Type"));
            switch (type) {
                case 1:
                    bucket1++;
                    break;
                case 2:
                    bucket2++;
                    break;
                case 3:
                    bucket3++;
                    break;
                case 4:
                    bucket4++;
                    break;
            }
            contentCursor.moveToNext();
        }

        // Five slots let a Type value index its slot directly; slot 0 gets a zero-length array
        // rather than staying null.
        TranslationInfo[][] grouped = new TranslationInfo[5][];
        grouped[0] = new TranslationInfo[0];
        grouped[1] = new TranslationInfo[bucket1];
        grouped[2] = new TranslationInfo[bucket2];
        grouped[3] = new TranslationInfo[bucket3];
        grouped[4] = new TranslationInfo[bucket4];

        // Second pass: fill buckets using running counters.
        contentCursor.moveToFirst();
        // Each counter is incremented before use, so index = count - 1. For example, the third
        // type-2 row raises typeCounts[2] to 3 and lands at grouped[2][2], which exactly fills the
        // bucket sized in the first pass.
        for (int row = 0; row < totalCount; row++) {
            int type = contentCursor.getInt(contentCursor.getColumnIndex("Type"));
            switch (type) {
                case 1:
                    typeCounts[1]++;
                    break;
                case 2:
                    typeCounts[2]++;
                    break;
                case 3:
                    typeCounts[3]++;
                    break;
                case 4:
                    typeCounts[4]++;
                    break;
            }
            int index = typeCounts[type] - 1;
            int rtlValue;
            grouped[type][index] = new TranslationInfo();
            grouped[type][index].id = contentCursor.getInt(contentCursor.getColumnIndex("ID"));
            // The Type value is stored on the object as well, so each item records which slot it
            // came from.
            grouped[type][index].index = contentCursor.getInt(contentCursor.getColumnIndex("Type"));
            grouped[type][index].title = contentCursor.getString(contentCursor.getColumnIndex("FAname"));
            grouped[type][index].folderName = contentCursor.getString(contentCursor.getColumnIndex("ENname"));
            grouped[type][index].partsReady = contentCursor.getInt(contentCursor.getColumnIndex("Ver"));
            grouped[type][index].partsTotal = contentCursor.getInt(contentCursor.getColumnIndex("NewVer"));
            rtlValue = contentCursor.getInt(contentCursor.getColumnIndex("RTL"));
            // Only an RTL value of exactly 1 sets enabled; 0 or any other number leaves it false.
            grouped[type][index].enabled = (rtlValue == 1);
            grouped[type][index].level = contentCursor.getInt(contentCursor.getColumnIndex("Mode"));
            contentCursor.moveToNext();
        }
        // The cursor is closed only after both passes, because the second pass rewinds the same
        // cursor with moveToFirst.
        contentCursor.close();
        return grouped;
    }
}
