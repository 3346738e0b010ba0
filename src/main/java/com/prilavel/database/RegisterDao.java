/*
 * Reads device registration rows from registe_tbl in the shared mth database, creating the table
 * first when it is missing. The handle is read from the mth database when the object is built, so
 * that database must already be acquired before construction.
 */
package com.prilavel.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilavel.cache.AppState;

/** Data-access for the registe_tbl table (device registration records). */
public final class RegisterDao {

    public SQLiteDatabase database = AppState.app.mthDatabase.getDatabase();

    public final String getImei() {
        // The table is created before the query so that a fresh database does not fail on a
        // missing table. The result stays null when the table has no rows.
        createRegisterTable();
        String imei = null;
        String[] columns = {"imei", "Register_Id", "Equation"};
        Cursor cursor = database.query("registe_tbl", columns, null, null, null, null, "id DESC");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            imei = cursor.getString(cursor.getColumnIndex("imei"));
            cursor.moveToNext();
            int i = 1;
            while (i < cursor.getCount()) {
                imei = new StringBuilder(String.valueOf(imei)).append("~").toString();
                imei = cursor.getString(cursor.getColumnIndex("imei"));
                cursor.moveToNext();
                i++;
            }
        }
        cursor.close();
        return imei;
    }

    public final void createRegisterTable() {
        String sql = "create table if not exists registe_tbl (id integer primary key autoincrement,imei text not null,Register_Id text not null,Equation  text not null)";
        database.execSQL(sql);
    }
}
