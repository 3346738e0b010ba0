package com.prilavel.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.prilavel.cache.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base helper that manages a reference-counted, lazily-opened SQLite database.
 * Subclasses must set {@link #dbFileName} and {@link #dbLocation} before use.
 * Handles copying the bundled database out of assets on first run and opening
 * it from either the app's files dir or external storage depending on location.
 */
public class DatabaseHelper {

    // Location code for external storage; any other value uses Context.getFilesDir().
    private static final int LOCATION_EXTERNAL_STORAGE = 1;

    protected String dbPath;
    protected String fullPath;
    private final Context context;
    // Ref count: >0 means checked out via acquire(); <=0 means closed.
    private int openCount;
    protected SQLiteDatabase database;
    protected String dbFileName;
    protected int dbLocation;

    public DatabaseHelper(Context context) {
        dbPath = null;
        fullPath = null;
        dbFileName = "";
        this.context = context;
        openCount = 0;
    }

    /**
     * Copies the asset named dbFileName to fullPath. It returns false when dbPath is still unset
     * or when any exception occurs; a failed copy leaves no file behind. It depends on
     * openOrCreateDb having set fullPath first.
     */
    private boolean copyFromAssets() {
        boolean copied = false;
        if (dbPath != null) {
            File dbFile = new File(fullPath);
            AssetManager assetManager = this.context.getAssets();
            try (InputStream inputStream = assetManager.open(this.dbFileName);
                    OutputStream outputStream = new FileOutputStream(dbFile)) {
                // The copy uses chunks of 100 * 1024 = 102400 bytes.
                byte[] buffer = new byte[100 * 1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                copied = true;
            } catch (Exception ignored) {
                // a partial copy is removed, so that the next open copies it again
                dbFile.delete();
            }
        }
        return copied;
    }

    // Reference-counted open: while the database is already open, the same handle is handed out.
    public final synchronized SQLiteDatabase acquire() {
        // The first acquire (count 1) always goes through openOrCreateDb. Later ones reuse the
        // open handle, or reopen it if it was closed.
        openCount++;
        if (openCount > 1) {
            if (database != null && database.isOpen()) {
                return database;
            }
        }
        return openOrCreateDb();
    }

    // Drops one reference; returns false only when the count reaches zero with no database to close.
    public final synchronized boolean release() {
        // Pair every acquire() with one release(). At zero the shared handle is closed, which
        // affects every holder of it.
        openCount--;
        if (openCount <= 0) {
            if (database != null) {
                database.close();
                database = null;
                return true;
            }
            return false;
        }
        return true;
    }

    public final boolean isOpen() {
        return database != null && database.isOpen();
    }

    // Opens the existing file db, copying it from assets first if it is missing.
    private SQLiteDatabase openOrCreateDb() {
        int opened = 0;
        String folder;
        File dbFolder;

        // The folder name used under external storage.
        folder = AppUtils.getAppFolder(this.context);

        switch (dbLocation) {
            case LOCATION_EXTERNAL_STORAGE:
                // Without mounted media the files dir is used, so the file location depends on the
                // media state at open time.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    dbFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                            folder);
                } else {
                    dbFolder = this.context.getFilesDir();
                }
                break;
            default:
                dbFolder = this.context.getFilesDir();
                break;
        }

        if (!dbFolder.exists()) {
            dbFolder.mkdirs();
        }

        if (dbFolder != null) {
            dbPath = dbFolder.getPath();
            // fullPath = dbFolder/dbFileName, e.g. "<filesDir>/<dbFileName>".
            StringBuilder sb = new StringBuilder(dbPath);
            sb.append(File.separator).append(dbFileName);
            fullPath = sb.toString();
            // An existing file is opened as-is and never replaced by the asset copy.
            boolean exists = new File(fullPath).exists();
            if (exists) {
                opened = 1;
            }
        }

        if (opened == 0) {
            // The database file is missing: copy the bundled one out of assets.
            copyFromAssets();
        }

        // Returns null if opening fails. acquire() has already counted the call, so the caller
        // still owes a release().
        try {
            if (this.database == null || !this.database.isOpen()) {
                this.database = SQLiteDatabase.openDatabase(fullPath, null,
                        SQLiteDatabase.OPEN_READWRITE);
            }
            return this.database;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        }
    }
}
