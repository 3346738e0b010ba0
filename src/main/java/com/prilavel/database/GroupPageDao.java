/*
 * Reads groups from Group_Tbl and their entries from Re_Pe_tbl in the shared mth info database,
 * and removes or checks entries of type 3 by page number. The constructor takes the database
 * handle at once, so the mth info database must be acquired before an instance is made;
 * openDatabase can be called again later to refresh the handle. getGroupsByType returns a type's
 * groups with the newest g_id first, and getItemsByGroup returns a group's entries of one type
 * with the newest id first. Each reader sizes its array from the cursor count and returns a
 * zero-length array when nothing matches.
 */
package com.prilavel.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilavel.data.ItemDetail;
import com.prilavel.data.ItemInfo;
import com.prilavel.cache.AppState;

/** Data-access for Group_Tbl groups and their Re_Pe_tbl page links. */
public final class GroupPageDao {

    public SQLiteDatabase database;
    private Context context;

    public GroupPageDao(Context context) {
        this.context = context;
        openDatabase();
    }

    public final void openDatabase() {
        database = AppState.app.mthInfoDatabase.getDatabase();
    }

    public final ItemInfo[] getGroupsByType(int type) {
        String[] columns = new String[]{"g_id", "title"};
        String selection = "type=" + type;
        String orderBy = "g_id DESC";

        Cursor cursor = database.query("Group_Tbl", columns, selection, null, null, null, orderBy);
        ItemInfo[] groups = new ItemInfo[cursor.getCount()];
        cursor.moveToFirst();

        int i = 0;
        for (; i < groups.length; i++) {
            groups[i] = new ItemInfo();
            groups[i].groupId = cursor.getInt(cursor.getColumnIndex("g_id"));
            // String.valueOf turns a NULL title into the text "null" rather than a null label.
            groups[i].label = new StringBuilder(String.valueOf(cursor.getString(cursor
                    .getColumnIndex("title")))).toString();
            groups[i].type = type;
            cursor.moveToNext();
        }

        cursor.close();
        return groups;
    }

    public final ItemDetail[] getItemsByGroup(int groupId, int type) {
        String[] columns = {"id", "group_id", "pageNumber", "indexPage", "contentID", "comment"};
        // An entry must match both the group and the type; a group's entries of other types are
        // left out.
        String selection = "group_id=" + groupId + " and  type = " + type;
        String orderBy = "id DESC";

        Cursor cursor = database.query("Re_Pe_tbl", columns, selection, null, null, null, orderBy);
        ItemDetail[] items = new ItemDetail[cursor.getCount()];
        cursor.moveToFirst();

        int i = 0;
        for (; i < items.length; i++) {
            items[i] = new ItemDetail();
            items[i].id = cursor.getInt(cursor.getColumnIndex("id"));
            items[i].groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
            items[i].page = cursor.getInt(cursor.getColumnIndex("pageNumber"));
            // The indexPage column is stored as line; the comment column below goes to text, where
            // NULL becomes "null".
            items[i].line = cursor.getInt(cursor.getColumnIndex("indexPage"));
            items[i].contentId = cursor.getInt(cursor.getColumnIndex("contentID"));
            items[i].text = new StringBuilder(String
                    .valueOf(cursor.getString(cursor.getColumnIndex("comment")))).toString();
            cursor.moveToNext();
        }

        cursor.close();
        return items;
    }

    /**
     * Only type-3 entries on that page are removed; returns the number of rows deleted, 0 when
     * none match.
     */
    public final int deleteByPageNumber(int pageNumber) {
        String whereClause = "pageNumber=" + pageNumber + " and type=3";
        return database.delete("Re_Pe_tbl", whereClause, null);
    }

    /**
     * True when at least one type-3 entry exists for the page. Entries of other types on the same
     * page do not count.
     */
    public final boolean hasPageItem(int pageNumber) {
        String[] columns = new String[]{"id"};
        String selection = "type = 3 and pageNumber =" + pageNumber;

        Cursor cursor = database.query("Re_Pe_tbl", columns, selection, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }
}
