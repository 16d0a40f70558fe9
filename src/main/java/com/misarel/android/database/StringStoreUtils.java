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

    public static void clearAll(Context context) {
        new DiseaseDao(context).insertDefaultDiseases();
    }
}
