/*
 * Static shortcuts for the bookshelf table: each call creates a BookshelfNovelDao, which reuses
 * the singleton DatabaseHelper, and hands the request on.
 */
package com.misarel.android.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BookshelfNovels {
    public static void saveNovel(Context context, BookshelfNovelData data){
        BookshelfNovelDao dao = new BookshelfNovelDao(context);
        dao.insert(data);
    }

    public static void deleteNovel(Context context, String url){
        BookshelfNovelDao dao = new BookshelfNovelDao(context);
        dao.deleteByUrl(url);
    }

    /**
     * Copies the DAO's result into a new list, keeping the order from BookshelfNovelDao.queryAll.
     */
    public static List<BookshelfNovelData> getAllNovels(Context context){
        List<BookshelfNovelData> data = new ArrayList<>();
        BookshelfNovelDao dao = new BookshelfNovelDao(context);
        data.addAll(dao.queryAll());
        return data;
    }
}
