/*
 * Reads and writes rows of the user_info table through a DatabaseHelper obtained from getInstance
 * with the given Context. getUsers walks a query cursor and turns each row into a UserInfoBean via
 * readUser, saveUser inserts one row, and clearUsers deletes them all.
 */
package com.misarel.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class UserInfoDao {
    private DatabaseHelper dbHelper;

    public UserInfoDao(Context context) {
        super();
        this.dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Deletes every row of user_info, with no condition.
     */
    public void clearUsers() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from user_info");
    }

    /**
     * Reads five columns by name from the cursor's current row without moving it, so the caller
     * must position the cursor first.
     */
    public UserInfoBean readUser(Cursor cursor) {
        String memberNo = cursor.getString(cursor.getColumnIndex("memberNo"));
        String head = cursor.getString(cursor.getColumnIndex("headPath"));
        String mobileNo = cursor.getString(cursor.getColumnIndex("mobileNo"));
        String sex = cursor.getString(cursor.getColumnIndex("sex"));
        String memberName = cursor.getString(cursor.getColumnIndex("memberName"));
        UserInfoBean userInfoBean = new UserInfoBean(memberNo, head, mobileNo, sex, memberName, "");
        return userInfoBean;

    }

    public ArrayList<UserInfoBean> getUsers() {
        ArrayList<UserInfoBean> li = new ArrayList<UserInfoBean>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from user_info", new String[]{});
        // An empty result closes the cursor and returns the empty list at once.
        if (cursor.getCount() == 0) {
            cursor.close();
            return li;
        }
        if (cursor.moveToFirst()) {
            do {
                li.add(readUser(cursor));
            } while (cursor.moveToNext());
            cursor.close();
        }
        return li;
    }

    public void saveUser(UserInfoBean u) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Binds the five bean values to the placeholders in column order, so the array order must
        // match the column list.
        db.execSQL("insert into user_info"
                        + " (memberNo,headPath,mobileNo,sex,memberName)"
                        + " values (?,?,?,?,?)",
                new String[]{
                        u.getMemberNo(), u.getHeadPath(), u.getMobileNo(), u.getSex(), u.getMemberName()
                });
    }

}
