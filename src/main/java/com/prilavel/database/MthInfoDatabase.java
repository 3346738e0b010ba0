package com.prilavel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Database helper for the bundled mth.info asset, kept in the app-internal files dir. */
public final class MthInfoDatabase extends DatabaseHelper {

    /**
     * Any location other than 1 makes DatabaseHelper use Context.getFilesDir().
     */
    private static final int LOCATION_FILES_DIR = 2;

    public MthInfoDatabase(Context context) {
        super(context);
        dbFileName = "mth.info";
        dbLocation = LOCATION_FILES_DIR;
    }

    // Exposes the database handle opened by acquire(), or null if not open.
    public final SQLiteDatabase getDatabase() {
        return database;
    }
}
