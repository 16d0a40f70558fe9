/*
 * Runs one bound SQL statement through its own helper and connection, and reports whether it
 * finished without an exception.
 */
package com.misarel.android.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.misarel.android.utils.Logger;

public class SqlExecutor {
    DatabaseHelper helper;
    SQLiteDatabase database;

    public SqlExecutor(Context context) {
        helper = new DatabaseHelper(context);
        database = helper.getReadableDatabase();
    }

    public boolean execute(String sql, Object[] objs) {
        boolean flag = false;
        try {
            database.execSQL(sql, objs);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //无论是否发生异常，均关闭数据库对象
            if (database != null) {
                // The connection is closed after each statement, so an executor serves only one
                // execute call; a second call would use a closed database.
                database.close();
            }

            Logger.info("wwwwwww:", "数据插入数据库中状态：" + flag);
        }
        return flag;
    }
}
