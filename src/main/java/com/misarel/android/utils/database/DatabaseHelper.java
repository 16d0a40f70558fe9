/*
 * Creates the two tables in misarel.db the first time the database is opened; later opens of an
 * existing version 1 file skip onCreate. Every column except id is VARCHAR, so sizes, counts and
 * the download flag are stored as text. Callers reach this through the DAO's shared helper and
 * through each SqlExecutor's own helper.
 */
package com.misarel.android.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.misarel.android.utils.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "misarel.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info("wwwwwww", "创建user_curriculum数据库表！");
        // id autoincrements, but no other column is unique, so the same fileId can appear in
        // several rows.
        db.execSQL("CREATE TABLE [user_curriculum] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "[fileId] VARCHAR(100),"
                + "[periodName] VARCHAR(300),"
                + "[instituteName] VARCHAR(300),"
                + "[playPath] VARCHAR(500),"
                + "[screenUrl] VARCHAR(500),"
                + "[downLoadSize] VARCHAR(200),"
                + "[allSize] VARCHAR(200),"
                + "[isDownloadComplete] VARCHAR(10),"
                + "[courseName] VARCHAR(300),"
                + "[courseScreenUrl] VARCHAR(500),"
                + "[courseNo] VARCHAR(50)"
                + ");");
        db.execSQL("CREATE TABLE [user_class] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "[courseScreenUrl] VARCHAR(500),"
                + "[downLoadSize] VARCHAR(200),"
                + "[allNumber] VARCHAR(300),"
                + "[courseNo] VARCHAR(100),"
                + "[courseName] VARCHAR(300)"
                + ");");
    }

    /**
     * This method is empty, so raising the version above 1 would run no schema change on existing
     * databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
