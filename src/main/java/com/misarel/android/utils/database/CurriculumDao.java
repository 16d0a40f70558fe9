/*
 * Keeps lesson rows in user_curriculum, looked up by fileId, and course progress rows in
 * user_class, looked up by courseNo. Reads go through helper() and map each cursor row with
 * toCurriculumItem or toClassItem. Writes bind the caller's positional args into fixed SQL, so
 * each caller must pass values in the order of that method's placeholders. Download state is the
 * text flag isDownloadComplete: queryDownloadedCurriculums selects rows holding 1, and
 * markDownloadComplete sets 2, which drops a row from that result. The methods at the end only
 * forward to the ones above.
 */
package com.misarel.android.utils.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.misarel.android.utils.Logger;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.view.home.player.CurriculumItem;
import com.misarel.android.view.home.player.dialog.ShareItem;

import java.util.ArrayList;

/**
 * Reads and writes user_curriculum and user_class. Writes use a new SqlExecutor per call. All
 * calls share the static dbHelper, made once by the first call.
 */
public class CurriculumDao {

    /**
     * Null until the first call that needs it. Insert and update methods build it from the context
     * they are given; queries build it from the application context.
     */
    static DatabaseHelper dbHelper;

    // The queries can come before any insert of this process has made the helper.
    private static DatabaseHelper helper() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(BaseApplication.getAppContext());
        }
        return dbHelper;
    }

    /**
     * Reads eleven columns by name, so the result does not depend on the column order of select *,
     * and id is not read. The constructor takes playPath ahead of courseScreenUrl, which differs
     * from the table order; keep that order when editing.
     */
    public CurriculumItem toCurriculumItem(Cursor cursor) {
        String fileId = cursor.getString(cursor.getColumnIndex("fileId"));
        String periodName = cursor.getString(cursor.getColumnIndex("periodName"));
        String instituteName = cursor.getString(cursor.getColumnIndex("instituteName"));
        String screenUrl = cursor.getString(cursor.getColumnIndex("screenUrl"));
        String downLoadSize = cursor.getString(cursor.getColumnIndex("downLoadSize"));
        String allSize = cursor.getString(cursor.getColumnIndex("allSize"));
        String isDownloadComplete = cursor.getString(cursor.getColumnIndex("isDownloadComplete"));
        String courseName = cursor.getString(cursor.getColumnIndex("courseName"));
        String courseScreenUrl = cursor.getString(cursor.getColumnIndex("courseScreenUrl"));
        String playPath = cursor.getString(cursor.getColumnIndex("playPath"));
        String courseNo = cursor.getString(cursor.getColumnIndex("courseNo"));
        return new CurriculumItem(fileId, periodName, instituteName, screenUrl, downLoadSize, allSize, isDownloadComplete, courseName, playPath, courseScreenUrl, courseNo);
    }
    /**
     * The ShareItem's second argument, called allSize here, is filled from the allNumber column.
     */
    public ShareItem toClassItem(Cursor cursor) {
        String downLoadSize = cursor.getString(cursor.getColumnIndex("downLoadSize"));
        String allSize = cursor.getString(cursor.getColumnIndex("allNumber"));
        String courseName = cursor.getString(cursor.getColumnIndex("courseName"));
        String courseScreenUrl = cursor.getString(cursor.getColumnIndex("courseScreenUrl"));
        String courseNo = cursor.getString(cursor.getColumnIndex("courseNo"));
        return new ShareItem(downLoadSize, allSize, courseName, courseScreenUrl, courseNo);
    }

    /**
     * args must hold ten values in this order: fileId, periodName, instituteName, screenUrl,
     * downLoadSize, allSize, isDownloadComplete, courseName, courseScreenUrl, courseNo. playPath
     * is not inserted, so it stays NULL until updatePlayPath sets it. Passing 1 as
     * isDownloadComplete puts the row in the set that queryDownloadedCurriculums returns.
     */
    public void insertCurriculum(Context context, Object[] args) {
        Logger.info("wwwwwww:", "插入数据到数据库表：user_curriculum:" + args.toString());
        SqlExecutor exector = new SqlExecutor(context);
        if (dbHelper == null) dbHelper = new DatabaseHelper(context);
        // Opens misarel.db through the shared helper, creating it on first use. The returned
        // handle is not kept; the statement runs on the executor's own connection.
        dbHelper.getWritableDatabase();
        exector.execute("insert into user_curriculum (fileId , periodName , instituteName , screenUrl , downLoadSize , allSize , isDownloadComplete , courseName , courseScreenUrl , courseNo)" +
                " values ( ? , ? , ? , ? , ? , ? , ? , ? , ?, ?)", args);

    }
    /**
     * args order here is courseScreenUrl, downLoadSize, allNumber, courseNo, courseName, which
     * differs from insertCourse, which writes the same table. Nothing looks for an existing
     * courseNo, so repeated inserts add more rows for it.
     */
    public void insertClass(Context context, Object[] args) {
        Logger.info("wwwwwww:", "插入数据到数据库表：user_class:" + args.toString());
        SqlExecutor exector = new SqlExecutor(context);
        if (dbHelper == null) dbHelper = new DatabaseHelper(context);
        dbHelper.getWritableDatabase();
        exector.execute("insert into user_class (courseScreenUrl , downLoadSize , allNumber , courseNo , courseName )" +
                " values ( ? , ? , ? , ? , ?)", args);
    }

    /**
     * Returns every lesson row in whatever order SQLite yields, since there is no ORDER BY. An
     * empty table gives an empty list, never null.
     */
    public ArrayList<CurriculumItem> queryCurriculums() {
        ArrayList<CurriculumItem> list = new ArrayList<>();
        SQLiteDatabase db = helper().getReadableDatabase();
        String sql = "select * from user_curriculum";
        Cursor cursor = db.rawQuery(sql, new String[]{});// 执行查询语句
        if (cursor.getCount() == 0) {
            cursor.close();
            return list;
        }
        if (cursor.moveToFirst()) {
            do {
                CurriculumItem item = toCurriculumItem(cursor);
                list.add(item);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return list;

    }
    /**
     * Returns null when no row matches. When several rows share a courseNo, the loop overwrites
     * item on each pass, so the last row the cursor yields is the one returned.
     */
    public ShareItem queryClassByCourseNo(String courseNo) {
        ShareItem item = null;
        SQLiteDatabase db = helper().getReadableDatabase();
        String sql = "select * from user_class where courseNo = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{courseNo});// 执行查询语句
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        if (cursor.moveToFirst()) {
            do {
                // 获得封装数据
                item = toClassItem(cursor);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return item;

    }
    /**
     * Selects rows whose isDownloadComplete is 1. The column is VARCHAR, so SQLite compares the
     * literal as the text '1'. A row set to 2 by markDownloadComplete, or holding any other value,
     * is left out.
     */
    public ArrayList<CurriculumItem> queryDownloadedCurriculums(){
        ArrayList<CurriculumItem> list = new ArrayList<>();
        SQLiteDatabase db = helper().getReadableDatabase();
        String sql = "select * from user_curriculum where isDownloadComplete=1";
        Cursor cursor = db.rawQuery(sql, new String[]{});// 执行查询语句
        if (cursor.getCount() == 0) {
            cursor.close();
            return list;
        }
        if (cursor.moveToFirst()) {
            do {
                CurriculumItem item = toCurriculumItem(cursor);
                list.add(item);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return list;
    }

    /**
     * Uses the same last-row-wins rule as queryClassByCourseNo when a fileId repeats, and returns
     * null when there is no match.
     */
    public CurriculumItem queryCurriculumByFileId(String fileId){
        CurriculumItem item = null;
        SQLiteDatabase db = helper().getReadableDatabase();
        String sql = "select * from user_curriculum where fileId = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{fileId});// 执行查询语句
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        if (cursor.moveToFirst()) {
            do {
                item= toCurriculumItem(cursor);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return item;
    }

    /**
     * args: [allSize, fileId]. A fileId with no row updates nothing and still reports success.
     */
    public void updateAllSize(Context context, Object[] args){
        if (dbHelper == null) dbHelper = new DatabaseHelper(context);
        dbHelper.getReadableDatabase();
        SqlExecutor exector = new SqlExecutor(context);
        exector.execute("update user_curriculum set allSize=? where fileId=?", args);
    }
    /**
     * args: [downLoadSize, allNumber, courseNo]. Every row with that courseNo is updated.
     */
    public void updateClassProgress(Context context, Object[] args){
        if (dbHelper == null) dbHelper = new DatabaseHelper(context);
        dbHelper.getReadableDatabase();
        SqlExecutor exector = new SqlExecutor(context);
        exector.execute("update user_class set downLoadSize=? , allNumber=? where courseNo=?", args);
    }
    /**
     * args: [downLoadSize, fileId]. The value is stored as text, because the column is VARCHAR.
     */
    public void updateDownloadSize(Context context, Object[] args){
        if (dbHelper == null) dbHelper = new DatabaseHelper(context);
        dbHelper.getReadableDatabase();
        SqlExecutor exector = new SqlExecutor(context);
        exector.execute("update user_curriculum set downLoadSize=? where fileId=?", args);
    }

    /**
     * args: [fileId] only. The flag is set to 2, not 1, so the row leaves the results of
     * queryDownloadedCurriculums and queryDownloadQueue.
     */
    public void markDownloadComplete(Context context, Object[] args){
        if (dbHelper == null) dbHelper = new DatabaseHelper(context);
        dbHelper.getReadableDatabase();
        SqlExecutor exector = new SqlExecutor(context);
        exector.execute("update user_curriculum set isDownloadComplete=2 where fileId=?", args);
    }
    /**
     * args: [playPath, fileId]. This is the only method that writes playPath.
     */
    public void updatePlayPath(Context context, Object[] args){
        if (dbHelper == null) dbHelper = new DatabaseHelper(context);
        dbHelper.getReadableDatabase();
        SqlExecutor exector = new SqlExecutor(context);
        exector.execute("update user_curriculum set playPath=? where fileId=?", args);
    }

    /**
     * args order: courseName, downLoadSize, allNumber, courseNo, courseScreenUrl (the download
     * screen's order).
     */
    public void insertCourse(Context context, Object[] args) {
        SqlExecutor exector = new SqlExecutor(context);
        if (dbHelper == null) dbHelper = new DatabaseHelper(context);
        dbHelper.getWritableDatabase();
        exector.execute("insert into user_class (courseName , downLoadSize , allNumber , courseNo , courseScreenUrl )" +
                " values ( ? , ? , ? , ? , ?)", args);
    }

    // The download screens call these under other names.

    public void updateTotalSize(Context context, Object[] args) {
        updateAllSize(context, args);
    }

    public void markFinished(Context context, Object[] args) {
        markDownloadComplete(context, args);
    }

    /**
     * args follow updateClassProgress: [downLoadSize, allNumber, courseNo].
     */
    public void updateCourse(Context context, Object[] args) {
        updateClassProgress(context, args);
    }

    public ShareItem queryCourse(String courseNo) {
        return queryClassByCourseNo(courseNo);
    }

    public CurriculumItem queryCurriculum(String fileId) {
        return queryCurriculumByFileId(fileId);
    }

    /** Lessons still queued (isDownloadComplete=1). */
    public ArrayList<CurriculumItem> queryDownloadQueue() {
        return queryDownloadedCurriculums();
    }

    public ArrayList<CurriculumItem> queryAllCurriculum() {
        return queryCurriculums();
    }
}
