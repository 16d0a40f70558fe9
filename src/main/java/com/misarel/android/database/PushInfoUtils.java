/*
 * Static entry points over PushInfoDao, each creating a new DAO per call.
 */
package com.misarel.android.database;

import android.content.Context;

import java.util.ArrayList;

public class PushInfoUtils {


    public static void deleteByType(Context context, String type) {
        new PushInfoDao(context).deleteByType(type);
    }

    /**
     * Null when no row has that pushData; with duplicates, the first one found.
     */
    public static CachedMemberEntry findByData(Context context, String data) {
        return new PushInfoDao(context).queryByData(data);
    }

    public static ArrayList<CachedMemberEntry> findAll(Context context) {
        return new PushInfoDao(context).queryAll();
    }

    /**
     * Returns exactly what findAll returns.
     */
    public static ArrayList<CachedMemberEntry> queryAll(Context context) {
        return findAll(context);
    }

    /**
     * The inquiry number is matched against the pushData column, so this is deleteByData under
     * another name.
     */
    public static void deleteByInquiryNo(Context context, String inquiryNo) {
        deleteByData(context, inquiryNo);
    }

    public static void clearAll(Context context) {
        new PushInfoDao(context).clearAll();
    }

    public static void deleteByData(Context context, String data) {
        new PushInfoDao(context).deleteByData(data);
    }

    /**
     * Unlike findByData, returns every match, as a list that is empty rather than null when
     * nothing matches.
     */
    public static ArrayList<CachedMemberEntry> findByType(Context context, String type) {
        return new PushInfoDao(context).queryByType(type);
    }


}
