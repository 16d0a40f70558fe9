/*
 * Static helpers that each create a DiseaseDao and return its result unchanged. loadList,
 * findMatches and query all end in searchByName, loadString ends in findFirstByName, and clearAll
 * ends in insertDefaultDiseases.
 */
package com.misarel.android.database;

import android.content.Context;

import java.util.ArrayList;

public class StringStoreUtils {
    public static ArrayList<String> loadList(Context context, String name){
        return new DiseaseDao(context).searchByName(name);
    }

    public static String loadString(Context context, String name) {
        return new DiseaseDao(context).findFirstByName(name);
    }

    /** The same lookup as loadList, by the names the prescription screens use. */
    public static ArrayList<String> findMatches(Context context, String name) {
        return loadList(context, name);
    }

    /**
     * Identical to findMatches; both go through loadList.
     */
    public static ArrayList<String> query(Context context, String name) {
        return loadList(context, name);
    }

    public static void clearAll(Context context) {
        new DiseaseDao(context).insertDefaultDiseases();
    }
}
