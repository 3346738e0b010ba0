/*
 * Fills the registration fields in AppState for this device. load first clears the marks, user
 * name and register code. It then looks up the newest register row whose imei contains the device
 * id and, when one exists, copies its values and reads two preference entries.
 */
package com.prilavel.f.menu;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilavel.cache.AppState;
import com.prilavel.database.RegisterDao;
import com.prilavel.database.TextTriple;

/**
 * Loads registration and subscription info from the database and preferences.
 */
public final class RegistrationLoader {

    private Context context;

    public RegistrationLoader(Context c) {
        this.context = c;
        lastSureKey = "LastSureDawnload2";
    }

    public final void load() {
        AppState.marks = new int[0];

        // Initialize subscription defaults
        AppState.userName = "";
        AppState.registerCode = "";
        for (int i = 0; i < AppState.marks.length; i++)
            AppState.marks[i] = 0;

        RegisterDao mRegisterDao = new RegisterDao();
        String imei = AppState.app.utils.getDeviceId2(context);
        mRegisterDao.createRegisterTable();
        SQLiteDatabase db2 = mRegisterDao.database;
        String[] cols = {"imei", "Register_Id", "Equation"};
        String where = "imei LIKE ?";
        String[] whereArgs = {"%" + imei + "%"};
        String orderBy = "id DESC";
        // LIKE with % on both sides matches any stored imei containing the device id; id DESC puts
        // the newest row first, and only that row is read.
        Cursor cursor = db2.query("registe_tbl", cols, where, whereArgs, null, null, orderBy);
        cursor.moveToFirst();
        TextTriple item = null;
        if (cursor.getCount() > 0) {
            item = new TextTriple();
            item.text2 = cursor.getString(cursor.getColumnIndex("imei"));
            // Concatenating with "" turns a null column into the string null.
            item.text1 = "" + cursor.getString(cursor.getColumnIndex("Register_Id"));
            item.text3 = "" + cursor.getString(cursor.getColumnIndex("Equation"));
            cursor.moveToNext();
        }

        cursor.close();

        // With no matching row, marks stay empty, both strings stay empty, and flagO keeps
        // whatever value it had before.
        if (item != null) {
            AppState.marks = AppState.app.utils.parseIntList(item.text3);
            AppState.userName = item.text1;

            // Load subscription info from preferences
            AppState.registerCode = AppState.app.appPreferences.preferences.getString("proId", "");
            AppState.flagO = AppState.app.appPreferences.preferences.getBoolean("isMasraf", false);
        }
    }

    private final String lastSureKey;
}
