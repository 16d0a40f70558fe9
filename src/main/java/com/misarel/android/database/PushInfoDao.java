/*
 * Reads and deletes push entries in the chart_info table, where each row is a pushData and
 * pushType pair mapped to a CachedMemberEntry. Lookups and deletes match either column exactly,
 * and nothing here inserts rows.
 */
package com.misarel.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PushInfoDao {

    private DatabaseHelper dbHelper;

    public PushInfoDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }


    public void clearAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from chart_info");
    }

    /**
     * Reads the current row by column name, so the cursor must already be on a row.
     */
    public  CachedMemberEntry readRow(Cursor cursor) {
        String pushData = cursor.getString(cursor.getColumnIndex("pushData"));
        String pushType = cursor.getString(cursor.getColumnIndex("pushType"));
        return new CachedMemberEntry(pushData, pushType);
    }


    /**
     * Removes every row whose pushType equals the argument, not just the first.
     */
    public void deleteByType(String pushType) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from chart_info where pushType = ?", new String[]{pushType});
    }

    public void deleteByData(String pushData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from chart_info where pushData = ?", new String[]{pushData});
    }


    /**
     * Returns rows in the cursor's order; an empty table closes the cursor and returns an empty
     * list. When the count is above zero, moveToFirst succeeds, so the close inside that branch
     * runs.
     */
    public ArrayList<CachedMemberEntry> queryAll() {
        ArrayList<CachedMemberEntry> entries = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from chart_info", new String[]{});
        int count = cursor.getCount();

        if (count == 0) {
            cursor.close();
            return entries;
        }

        if (cursor.moveToFirst()) {
            do {
                entries.add(readRow(cursor));
            } while (cursor.moveToNext());
            cursor.close();
        }
        return entries;
    }

    /**
     * Same walk as queryAll, limited to rows whose pushType equals type.
     */
    public ArrayList<CachedMemberEntry> queryByType(String type) {
        ArrayList<CachedMemberEntry> entries = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from chart_info where pushType = ?", new String[]{type});
        int count = cursor.getCount();

        if (count == 0) {
            cursor.close();
            return entries;
        }

        if (cursor.moveToFirst()) {
            do {
                entries.add(readRow(cursor));
            } while (cursor.moveToNext());
            cursor.close();
        }
        return entries;
    }

    /**
     * Returns only the first row with that pushData, even when several share it, or null when none
     * matches.
     */
    public CachedMemberEntry queryByData(String data) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from chart_info where pushData = ?", new String[]{data});
        int count = cursor.getCount();
        CachedMemberEntry cachedMemberEntry = null;
        if (count > 0) {
            if (cursor.moveToFirst()) {
                cachedMemberEntry = readRow(cursor);
            }
        }
        cursor.close();
        return cachedMemberEntry;
    }
}
