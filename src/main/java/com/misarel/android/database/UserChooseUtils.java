/*
 * Static entry points over UserChooseDao, each creating a new DAO per call. updateChoice takes the
 * item before the context; the others take the context first.
 */
package com.misarel.android.database;

import android.content.Context;

import java.util.ArrayList;

public class UserChooseUtils {
    public static ArrayList<AddDataItem> findList(Context context, String handleType) {
        return new UserChooseDao(context).queryByHandleType(handleType);
    }
    public static void clearAll(Context context) {
        new UserChooseDao(context).clearAll();
    }

    public static void insertChoice(Context context, AddDataItem addDataItem) {
        new UserChooseDao(context).insert(addDataItem);
    }

    public static void updateChoice(AddDataItem item, Context context) {
        new UserChooseDao(context).update(item);
    }

    public static void deleteByName(Context context, String name) {
        new UserChooseDao(context).deleteByName(name);
    }

    /**
     * The value passed as id is matched as a substring of the name column, not against the id
     * column.
     */
    public static AddDataItem findByName(Context context, String id) {
        return new UserChooseDao(context).queryByName(id);
    }
}
