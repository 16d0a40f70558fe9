/*
 * Reads and writes chosen items in user_choose, mapping the id, name, num and handleType columns
 * to AddDataItem. Rows are updated by id, deleted by exact name, and looked up by a substring of
 * the name or by handle type.
 */
package com.misarel.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class UserChooseDao {
    private DatabaseHelper dbHelper;
    public UserChooseDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Reads the current row by column name; the serial key column is not carried into AddDataItem.
     */
    private AddDataItem readRow(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String num = cursor.getString(cursor.getColumnIndex("num"));
        String type = cursor.getString(cursor.getColumnIndex("handleType"));
        return new AddDataItem(id, name, num, type);
    }

    public void deleteByName(String name){
        SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
        dbRead.execSQL("delete from user_choose where name=?", new String[]{name});
    }

    public void clearAll(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from user_choose");
    }

    public ArrayList<AddDataItem> queryByHandleType(String type){
        ArrayList<AddDataItem> entries = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Rows with an empty handleType match any type. num is a VARCHAR column, so SQLite
        // compares it with 0 as text: a num of '3' qualifies and '0' does not.
        Cursor cursor = db.rawQuery("select * from user_choose where (handleType = ? OR handleType = '') AND num > 0", new String[]{type});
        if (cursor.getCount() > 0 && cursor.moveToFirst()){
            do {
                entries.add(readRow(cursor));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return entries;
    }

    public AddDataItem queryByName(String name){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The name is wrapped in %, so any row whose name contains it matches. Only the first such
        // row is returned, or null when there is none.
        Cursor cursor = db.rawQuery("select * from user_choose where name like ?", new String[]{"%"+name+"%"});
        int count = cursor.getCount();
        AddDataItem addDataItem = null;
        if (count > 0) {
            if (cursor.moveToFirst()) {
                addDataItem = readRow(cursor);
            }
        }
        cursor.close();
        return addDataItem;
    }

    public void insert(AddDataItem addDataItem){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("insert into user_choose (id,name,num,handleType) values (?,?,?,?)",
                new String[]{addDataItem.getId(), addDataItem.getName(), addDataItem.getNum(), addDataItem.getHandleType()});
    }

    /**
     * The id column is not unique, so every row with this id gets the new name and num; handleType
     * is left as it was.
     */
    public void update(AddDataItem item){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL("update user_choose set name=?,num=? where id=?",
                new Object[]{item.getName(), item.getNum(), item.getId()});
    }
}
