package com.misarel.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    // 单例实例
    private static volatile DatabaseHelper instance;

    // 版本号
    private static final int VERSION = 10;
    /**
     * PushInfoDao writes and queries this table by the literal name chart_info, so renaming it
     * here changes only the CREATE statement.
     */
    private static final String TABLE_CACHED_MEMBER = "chart_info";

    // 构造函数私有化，防止外部 new 对象
    private DatabaseHelper(Context context) {
        super(context, "jg_JinCao.db", null, VERSION);
    }

    /**
     * Builds the schema as a list of CREATE statements that createTables runs in order. The first
     * three have no IF NOT EXISTS, so they throw if run against a file that already holds those
     * tables.
     */
    private static List<String> getCreateStatements() {
        List<String> statements = new ArrayList<>();
        statements.add("CREATE TABLE [" + TABLE_CACHED_MEMBER + "] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "[pushData] VARCHAR(30),"
                + "[pushType] VARCHAR(15));");
        statements.add("CREATE TABLE [user_chart_info] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "[memberNo] VARCHAR(30),"
                + "[isClick] VARCHAR(10),"
                + "[headPath] VARCHAR(40));");
        statements.add("CREATE TABLE [user_info] ("
                + "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "[memberNo] VARCHAR(50),"
                + "[headPath] VARCHAR(500),"
                + "[mobileNo] VARCHAR(20),"
                + "[sex] VARCHAR(10),"
                + "[memberName] VARCHAR(15));");
        statements.add("CREATE TABLE IF NOT EXISTS [user_choose] ("
                + "[serial] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "[id] VARCHAR(10),"
                + "[name] VARCHAR(15),"
                + "[num] VARCHAR(99),"
                + "[handleType] VARCHAR(15));");
        statements.add("CREATE TABLE IF NOT EXISTS [user_disease](" +
                "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "[name] VARCHAR(15));");
        statements.add("CREATE TABLE IF NOT EXISTS [user_chat_message](" +
                "[id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "[voice_id] VARCHAR(15),"
                + "[file] VARCHAR(15),"
                + "[status] VARCHAR(10));");
        statements.add("create TABLE IF NOT EXISTS TABLE_HISTORY (" +
                "TABLE_HISTORY_ID integer primary key autoincrement, " +
                "TABLE_HISTORY_WORD text" +
                ")");
        statements.add("create TABLE IF NOT EXISTS TABLE_BOOKSHELF_NOVEL (" +
                "TABLE_BOOKSHELF_NOVEL_NOVEL_URL text primary key, " +
                "TABLE_BOOKSHELF_NOVEL_NAME text, " +
                "TABLE_BOOKSHELF_NOVEL_COVER text, " +
                "TABLE_BOOKSHELF_NOVEL_CHAPTER_INDEX int, " +
                "TABLE_BOOKSHELF_NOVEL_TYPE int, " +
                "TABLE_BOOKSHELF_NOVEL_POSITION int, " +
                "TABLE_BOOKSHELF_NOVEL_SECOND_POSITION int)");
        return statements;
    }

    /**
     * 获取单例（双重检查锁定）
     */
    public static DatabaseHelper getInstance(Context context) {
        // The field is checked once without the lock for the common path and again inside it, so
        // two threads racing on the first call create only one helper. Because the field is
        // volatile, other threads see the finished object.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    // 提取通用方法：检查表是否存在
    private boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
            cursor = db.rawQuery(sql, new String[]{tableName});
            // True when sqlite_master lists a table of that name; a query error is printed and
            // counts as absent.
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    // 提取通用方法：删除表
    public boolean dropTable(SQLiteDatabase db, String tableName) {
        // Returns false for a null or closed database, a null or empty name, a table that is not
        // there, or a failing DROP. The name is spliced into the statement text, so it must be a
        // bare table name.
        if (db == null || !db.isOpen() || tableName == null || tableName.isEmpty()) {
            return false;
        }
        if (!tableExists(db, tableName)) {
            return false; // 表不存在，无需删除
        }

        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName); // 使用 IF EXISTS 更安全
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    // 在一个事务中创建所有表
    private void createTables(SQLiteDatabase db) {
        // If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back what this transaction ran. The exception is only printed, so onCreate returns
        // normally.
        db.beginTransaction();
        try {
            for (String sql : getCreateStatements()) {
                db.execSQL(sql);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // 启用 WAL 模式（若只读则跳过）
        if (!db.isReadOnly()) {
            db.enableWriteAheadLogging();
            // 优化同步模式（NORMAL 平衡性能与安全）
            db.execSQL("PRAGMA synchronous=NORMAL;");
            // 设置缓存大小（负号表示以 KB 为单位，例如 -6000 = 6MB）
            db.execSQL("PRAGMA cache_size=-6000;");
        }
    }

    /**
     * SQLiteOpenHelper calls this instead of onCreate when VERSION rises on an existing file.
     * Since it runs nothing, tables added to getCreateStatements reach only newly created
     * databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 事务由框架管理
    }
}
