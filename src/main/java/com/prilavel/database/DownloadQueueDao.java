/*
 * Keeps a queue of downloads in the DownloadQueue table of the shared mth database. Each row holds
 * file names, a length, two links, an extension, a DownloadStatus number and two error codes.
 * enqueueDownload adds rows with status 2. startNextDownload takes the lowest-id status-2 row and
 * sets it to 4. getFirstPendingDownload reads the lowest-id row whose status is 3, 4 or 5.
 * updateStatus, updateErrorCodes and the deletes change rows by id. Each method holds one lock per
 * instance while it touches the table, so calls on the same object from several threads run one at
 * a time. openDatabase must be called before any other method.
 */
package com.prilavel.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilavel.cache.AppState;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** Data-access for the DownloadQueue table (pending/active download rows). */
public final class DownloadQueueDao {

    /**
     * Must stay reentrant: startNextDownload calls updateStatus while already holding this lock,
     * and a non-reentrant lock would make that thread wait on itself.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Null until openDatabase runs; every query and write below dereferences it.
     */
    private SQLiteDatabase database;

    public final void openDatabase() {
        database = AppState.app.mthDatabase.getDatabase();
    }

    /**
     * Rows are ordered by id, so the oldest row with status 3, 4 or 5 is returned; null when none
     * match. The status field is not filled here, only the error codes.
     */
    public final DownloadItem getFirstPendingDownload() {
        DownloadItem downloadItem = null;

        lock.lock();

        try {
            String[] strArr = {"id", "FilenNames", "LenFiles", "Link1", "Link2", "FilePassVand", "ErrorCode1", "ErrorCode2"};
            String whereStr = "DownloadStatus=3 or DownloadStatus=5 or DownloadStatus=4";

            Cursor cursor = database.query("DownloadQueue", strArr, whereStr, null, null, null, "id");
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                downloadItem = new DownloadItem();
                downloadItem.id = cursor.getInt(0);
                downloadItem.fileNames = cursor.getString(1);
                downloadItem.fileLength = cursor.getInt(2);
                downloadItem.link1 = cursor.getString(3);
                downloadItem.link2 = cursor.getString(4);
                downloadItem.fileExtension = cursor.getString(5);
                downloadItem.errorCode1 = cursor.getInt(6);
                downloadItem.errorCode2 = cursor.getInt(7);
            }

            cursor.close();
        } finally {
            lock.unlock();
        }

        return downloadItem;
    }

    /**
     * True when at least one row has status 2, the status enqueueDownload writes.
     */
    public final boolean hasQueuedDownload() {
        lock.lock();

        boolean hasQueued;
        try {
            String[] strArr = {"id"};
            String whereStr = "DownloadStatus=2";

            Cursor cursor = database.query("DownloadQueue", strArr, whereStr, null, null, null, null);
            cursor.moveToFirst();

            hasQueued = cursor.getCount() > 0;
            cursor.close();
        } finally {
            lock.unlock();
        }

        return hasQueued;
    }

    /**
     * Returns the row id from insert, or -1 if the insert fails. The error-code columns are not
     * set by this insert.
     */
    public final long enqueueDownload(String link1, String link2, String fileName, int fileLength, String fileExtension) {
        lock.lock();

        try {
            ContentValues values = new ContentValues();
            values.put("FilenNames", fileName);
            values.put("LenFiles", fileLength);
            values.put("FilePassVand", fileExtension);
            values.put("Link1", link1);
            values.put("Link2", link2);
            values.put("DownloadStatus", 2);
            return database.insert("DownloadQueue", null, values);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has that id.
     */
    public final int updateStatus(int downloadId, int status) {
        ContentValues values = new ContentValues();
        lock.lock();

        try {
            values.put("DownloadStatus", status);
            // downloadId is an int, so the concatenated clause can only hold digits, e.g. "id=42".
            String where = "id" + "=" + downloadId;
            return database.update("DownloadQueue", values, where, null);
        } finally {
            lock.unlock();
        }
    }

    public final int updateErrorCodes(int downloadId, int errorCode1, int errorCode2) {
        lock.lock();
        try {
            ContentValues values = new ContentValues();
            values.put("ErrorCode1", errorCode1);
            values.put("ErrorCode2", errorCode2);
            String where = "id" + "=" + downloadId;
            return database.update("DownloadQueue", values, where, null);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reading the oldest status-2 row and marking it 4 happen under the same lock, so two callers
     * on this instance cannot both take the same row. Returns null when nothing is queued.
     */
    public final DownloadItem startNextDownload() {
        DownloadItem downloadItem = null;
        lock.lock();
        try {
            String[] strArr = {"id", "FilenNames", "LenFiles", "Link1", "Link2", "FilePassVand"};
            String whereStr = "DownloadStatus=2";

            Cursor cursor = database.query("DownloadQueue", strArr, whereStr, null, null, null, "id");
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                downloadItem = new DownloadItem();
                downloadItem.id = cursor.getInt(0);
                downloadItem.fileNames = cursor.getString(1);
                downloadItem.fileLength = cursor.getInt(2);
                downloadItem.link1 = cursor.getString(3);
                downloadItem.link2 = cursor.getString(4);
                downloadItem.fileExtension = cursor.getString(5);
                // Re-enters the lock already held by this method; the row's status becomes 4
                // before the cursor is closed.
                updateStatus(downloadItem.id, 4);
            }
            cursor.close();
        } finally {
            lock.unlock();
        }
        return downloadItem;
    }

    public final int deleteById(int downloadId) {
        lock.lock();
        try {
            String where = "id" + "=" + downloadId;
            return database.delete("DownloadQueue", where, null);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes every row in the queue and returns how many were deleted.
     */
    public final int deleteAll() {
        lock.lock();
        try {
            return database.delete("DownloadQueue", null, null);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads every row with its status and both error codes, in id order. The result is a
     * zero-length array, not null, when the table has no rows.
     */
    public final DownloadItem[] getAllDownloads() {
        lock.lock();
        DownloadItem[] downloads;
        try {
            downloads = new DownloadItem[0];
            String[] strArr = {"id", "FilenNames", "LenFiles", "Link1", "Link2", "FilePassVand", "DownloadStatus", "ErrorCode1", "ErrorCode2"};
            String whereStr = "";

            Cursor cursor = database.query("DownloadQueue", strArr, whereStr, null, null, null, "id");
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                downloads = new DownloadItem[cursor.getCount()];

                int i = 0;
                // The cursor advances once per array slot, so slot i holds the i-th row in id
                // order.
                while (i < downloads.length) {
                    downloads[i] = new DownloadItem();
                    downloads[i].id = cursor.getInt(0);
                    downloads[i].fileNames = cursor.getString(1);
                    downloads[i].fileLength = cursor.getInt(2);
                    downloads[i].link1 = cursor.getString(3);
                    downloads[i].link2 = cursor.getString(4);
                    downloads[i].fileExtension = cursor.getString(5);
                    downloads[i].status = cursor.getInt(6);
                    downloads[i].errorCode1 = cursor.getInt(7);
                    downloads[i].errorCode2 = cursor.getInt(8);
                    cursor.moveToNext();
                    i++;
                }

            }

            cursor.close();
        } finally {
            lock.unlock();
        }

        return downloads;
    }
}
