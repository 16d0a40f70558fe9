package com.misarel.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The user_disease table: disease names offered while the doctor types a diagnosis.
 */
public class DiseaseDao {

    private static final String[] DEFAULT_DISEASES = {
            "感冒", "咳嗽", "哮喘", "头痛", "眩晕", "失眠", "心悸", "胸痹", "胃痛", "腹痛",
            "泄泻", "便秘", "呕吐", "胁痛", "水肿", "淋证", "消渴", "痹证", "腰痛", "虚劳",
            "月经不调", "痛经", "闭经", "带下病", "不孕症", "湿疹", "痤疮", "口疮", "耳鸣", "鼻渊"};

    private DatabaseHelper dbHelper;

    public DiseaseDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /** Names containing the text, in the order stored. */
    public ArrayList<String> searchByName(String name) {
        ArrayList<String> names = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select name from user_disease where name like ? order by id", new String[]{"%" + name + "%"});
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    /** The first name containing the text, or null. */
    public String findFirstByName(String name) {
        ArrayList<String> names = searchByName(name);
        return names.isEmpty() ? null : names.get(0);
    }

    /** Empties the table and fills it with the default names. */
    public void insertDefaultDiseases() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from user_disease");
            for (String disease : DEFAULT_DISEASES) {
                db.execSQL("insert into user_disease (name) values (?)", new String[]{disease});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
