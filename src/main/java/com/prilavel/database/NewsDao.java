/*
 * Stores and reads news rows in the TABALE_NEWS table of the shared mth info database.
 * createNewsTable creates the table when it is missing. getNewsIds and getLatestIdsString call it
 * first, while the other reads expect the table to exist. getAllNews and searchNews return short
 * items (id, title and read status) with the highest idnew first. getNotifyNews returns full items
 * flagged for notification and not yet shown, and the two id methods return only idnew values.
 * openDatabase must run before any call, after the mth info database has been acquired.
 */
package com.prilavel.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilavel.cache.AppState;
import com.prilavel.network.NewsItem;

/** Data-access for the TABALE_NEWS table (news items and notifications). */
public final class NewsDao {

    public SQLiteDatabase database;
    public String filter;

    public NewsDao() {
        filter = "";
    }

    public final void openDatabase() {
        database = AppState.app.mthInfoDatabase.getDatabase();
    }

    public final void createNewsTable() {
        // With "if not exists", later calls leave an existing table and its rows as they are. New
        // rows default to 0 for read_st, send_st, isNotify, ShowNotify, likeCount and
        // countVisitor, and to -1 for likeST.
        String sql = "create table if not exists TABALE_NEWS (id integer primary key autoincrement,idnew integer not null,title text not null,titleNotify text,content text not null,callId integer ,comment text , read_st integer  DEFAULT (0) , send_st integer  DEFAULT (0) , date text , isNotify integer   DEFAULT (0),ShowNotify integer  DEFAULT (0),likeCount integer  DEFAULT (0),likeST integer  DEFAULT (-1),countVisitor integer  DEFAULT (0))";
        database.execSQL(sql);
    }

    public final NewsItem[] getAllNews() {
        String[] columns = new String[]{"idnew", "title", "read_st"};
        String sortOrder = "idnew DESC";
        Cursor cursor = database.query("TABALE_NEWS", columns, null, null, null, null, sortOrder);
        NewsItem[] newsItems = new NewsItem[cursor.getCount()];
        cursor.moveToFirst();
        for (int i = 0; i < newsItems.length; i++) {
            newsItems[i] = new NewsItem();
            newsItems[i].newsId = cursor.getInt(cursor.getColumnIndex("idnew"));
            // A NULL title becomes the text "null" through String.valueOf.
            newsItems[i].title = new StringBuilder(String.valueOf(cursor.getString(cursor.getColumnIndex("title")))).toString();
            // The read status is kept as text, e.g. a stored 1 becomes "1".
            newsItems[i].readStatus = Integer.toString(cursor.getInt(cursor.getColumnIndex("read_st")));
            cursor.moveToNext();
        }
        cursor.close();
        return newsItems;
    }

    /**
     * The keyword is bound as an argument inside % on both sides, so a quote in it cannot alter
     * the SQL and a title matches when it contains the keyword anywhere, e.g. "rain" matches
     * "Heavy rain today". A % or _ typed in the keyword still acts as a LIKE wildcard.
     */
    public final NewsItem[] searchNews(String keyword) {
        String[] columns = new String[]{"idnew", "title", "read_st"};
        String selection = "title LIKE ? ";
        String[] selectionArgs = new String[]{"%" + keyword + "%"};
        String sortOrder = "idnew DESC";
        Cursor cursor = database.query("TABALE_NEWS", columns, selection, selectionArgs, null, null, sortOrder);
        NewsItem[] newsItems = new NewsItem[cursor.getCount()];
        cursor.moveToFirst();
        for (int i = 0; i < newsItems.length; i++) {
            newsItems[i] = new NewsItem();
            newsItems[i].newsId = cursor.getInt(cursor.getColumnIndex("idnew"));
            newsItems[i].title = new StringBuilder(String.valueOf(cursor.getString(cursor.getColumnIndex("title")))).toString();
            newsItems[i].readStatus = Integer.toString(cursor.getInt(cursor.getColumnIndex("read_st")));
            cursor.moveToNext();
        }
        cursor.close();
        return newsItems;
    }

    public final NewsItem[] getNotifyNews() {
        String[] columns = new String[]{"idnew", "title", "titleNotify", "content", "comment", "read_st", "send_st", "date"};
        // Selects rows flagged for notification (isNotify=1) that have not been shown yet
        // (ShowNotify=0). No order is given, so rows come back in whatever order SQLite returns
        // them.
        String selection = "isNotify=1 and ShowNotify=0";
        Cursor cursor = database.query("TABALE_NEWS", columns, selection, null, null, null, null);
        NewsItem[] newsItems = new NewsItem[cursor.getCount()];
        cursor.moveToFirst();
        for (int i = 0; i < newsItems.length; i++) {
            newsItems[i] = new NewsItem();
            newsItems[i].newsId = cursor.getInt(cursor.getColumnIndex("idnew"));
            newsItems[i].title = new StringBuilder(String.valueOf(cursor.getString(cursor.getColumnIndex("title")))).toString();
            newsItems[i].titleNotify = new StringBuilder(String.valueOf(cursor.getString(cursor.getColumnIndex("titleNotify")))).toString();
            newsItems[i].content = new StringBuilder(String.valueOf(cursor.getString(cursor.getColumnIndex("content")))).toString();
            newsItems[i].comment = new StringBuilder(String.valueOf(cursor.getString(cursor.getColumnIndex("comment")))).toString();
            newsItems[i].readStatus = Integer.toString(cursor.getInt(cursor.getColumnIndex("read_st")));
            newsItems[i].sendStatus = Integer.toString(cursor.getInt(cursor.getColumnIndex("send_st")));
            newsItems[i].titleNotify = cursor.getString(cursor.getColumnIndex("titleNotify"));
            newsItems[i].date = new StringBuilder(String.valueOf(cursor.getString(cursor.getColumnIndex("date")))).toString();
            cursor.moveToNext();
        }
        cursor.close();
        return newsItems;
    }

    public final int[] getNewsIds() {
        createNewsTable();
        // Returns every idnew, largest first, as a plain int array; it is empty when the table has
        // no rows.
        Cursor cursor = database.rawQuery("SELECT (idnew) FROM TABALE_NEWS ORDER BY idnew DESC;", null);
        int[] ids = new int[cursor.getCount()];
        cursor.moveToFirst();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = cursor.getInt(cursor.getColumnIndex("idnew"));
            cursor.moveToNext();
        }
        cursor.close();
        return ids;
    }

    /**
     * Joins the idnew values of the 10 rows with the highest id using "~~", e.g. "12~~11~~9". An
     * empty table gives "".
     * Creates the table first, as the start's news check may run before it exists.
     */
    public final String getLatestIdsString() {
        createNewsTable();
        // Ordered by the autoincrement id rather than idnew, so the ten most recently inserted
        // rows are used; fewer rows means all of them are used.
        Cursor cursor = database.rawQuery("SELECT (idnew) FROM TABALE_NEWS ORDER BY id DESC LIMIT 10;", null);
        int[] ids = new int[cursor.getCount()];
        cursor.moveToFirst();
        String result = "";
        for (int i = 0; i < ids.length; i++) {
            ids[i] = cursor.getInt(cursor.getColumnIndex("idnew"));
            result = new StringBuilder(String.valueOf(result)).append(ids[i]).toString();
            cursor.moveToNext();
            // The separator follows every id but the last. With rows 12, 11 and 9, the steps give
            // "12~~", then "12~~11~~", then "12~~11~~9".
            if (i != ids.length - 1) {
                result = new StringBuilder(String.valueOf(result)).append("~~").toString();
            }
        }
        cursor.close();
        return result;
    }
}
