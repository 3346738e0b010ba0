/*
 * Looks up the textSubject of one TreeView row by its idSubject in the shared mth database;
 * openDatabase must run before getSubjectText.
 */
package com.prilavel.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilavel.cache.AppState;

/** Reads subject body text from the TreeView table. */
public final class SubjectTextDao {

    public int[] subjectIds;
    public SQLiteDatabase database;

    public SubjectTextDao() {
        subjectIds = null;
    }

    public final void openDatabase() {
        database = AppState.app.mthDatabase.getDatabase();
    }

    /**
     * Returns "" when no row matches. When several rows share the id, only the first cursor row is
     * used.
     */
    public final String getSubjectText(int subjectId) {
        String[] columns = {"textSubject"};

        String selection = "idSubject=" + subjectId;

        Cursor cursor = database.query("TreeView", columns, selection, null, null, null, null);
        cursor.moveToFirst();

        String subjectText = "";
        if (cursor.getCount() > 0) {
            subjectText = cursor.getString(0);
        }

        cursor.close();
        return subjectText;
    }

}
