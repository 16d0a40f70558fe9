/*
 * Stores and reads bookshelf entries in the TABLE_BOOKSHELF_NOVEL table of the shared SQLite
 * database, converting between BookshelfNovelData objects and rows whose columns are addressed by
 * name. Each instance takes the single DatabaseHelper, so separate DAO objects all work on the
 * same database.
 */
package com.misarel.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BookshelfNovelDao {
    private DatabaseHelper dbHelper;
    public BookshelfNovelDao(Context context){
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * The novel URL is the table's primary key. SQLiteDatabase.insert reports a conflict by
     * returning -1 instead of throwing, and that result is ignored here, so saving a URL that is
     * already stored leaves the old row as it was.
     */
    public void insert(BookshelfNovelData data){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("TABLE_BOOKSHELF_NOVEL_NOVEL_URL", data.getNovelUrl());
        values.put("TABLE_BOOKSHELF_NOVEL_NAME", data.getName());
        values.put("TABLE_BOOKSHELF_NOVEL_COVER", data.getCover());
        values.put("TABLE_BOOKSHELF_NOVEL_CHAPTER_INDEX", data.getChapterIndex());
        values.put("TABLE_BOOKSHELF_NOVEL_POSITION", data.getPosition());
        values.put("TABLE_BOOKSHELF_NOVEL_TYPE", data.getType());
        values.put("TABLE_BOOKSHELF_NOVEL_SECOND_POSITION", data.getSecondPosition());
        db.insert("TABLE_BOOKSHELF_NOVEL",null,values);
    }

    /**
     * Removes the row whose URL equals the argument exactly; an unknown URL deletes nothing.
     */
    public void deleteByUrl(String url){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("TABLE_BOOKSHELF_NOVEL","TABLE_BOOKSHELF_NOVEL_NOVEL_URL = ?",new String[]{url});
    }

    /**
     * Walks the cursor from its last row back to its first, so the list comes out in the reverse
     * of the query's row order. An empty table skips the loop and returns an empty list.
     */
    public List<BookshelfNovelData> queryAll(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("TABLE_BOOKSHELF_NOVEL", null, null, null, null, null, null);
        List<BookshelfNovelData> data = new ArrayList<>();
        if (cursor.moveToLast()){
            do{
                String url = cursor.getString(cursor.getColumnIndex("TABLE_BOOKSHELF_NOVEL_NOVEL_URL"));
                String name = cursor.getString(cursor.getColumnIndex("TABLE_BOOKSHELF_NOVEL_NAME"));
                String cover = cursor.getString(cursor.getColumnIndex("TABLE_BOOKSHELF_NOVEL_COVER"));
                int index = cursor.getInt(cursor.getColumnIndex("TABLE_BOOKSHELF_NOVEL_CHAPTER_INDEX"));
                int position = cursor.getInt(cursor.getColumnIndex("TABLE_BOOKSHELF_NOVEL_POSITION"));
                int type = cursor.getInt(cursor.getColumnIndex("TABLE_BOOKSHELF_NOVEL_TYPE"));
                int secondPosition = cursor.getInt(cursor.getColumnIndex("TABLE_BOOKSHELF_NOVEL_SECOND_POSITION"));
                BookshelfNovelData rowData = new BookshelfNovelData(url,name,cover,index,position,type, secondPosition);
                data.add(rowData);
            }while (cursor.moveToPrevious());
        }
        cursor.close();
        return data;
    }
}
