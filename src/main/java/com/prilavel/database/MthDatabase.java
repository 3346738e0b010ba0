package com.prilavel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Database helper for the bundled mth.ll asset, kept on external storage when mounted. */
public final class MthDatabase extends DatabaseHelper {

    /**
     * Location 1 makes DatabaseHelper use external storage when it is mounted, and the files dir
     * otherwise.
     */
    private static final int LOCATION_EXTERNAL_STORAGE = 1;

    public MthDatabase(Context context) {
        super(context);
        dbFileName = "mth.ll";
        dbLocation = LOCATION_EXTERNAL_STORAGE;
    }

    // Exposes the database handle opened by acquire(), or null if not open.
    public final SQLiteDatabase getDatabase() {
        return database;
    }
}
