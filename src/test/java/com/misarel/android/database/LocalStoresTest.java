/*
 * Exercises the app's local SQLite stores through their utility classes against Robolectric's
 * application context: unread flags on chat messages, default diagnosis suggestions, picked
 * medicines filtered by handle type, and push notices deleted by inquiry number. The last test
 * writes a database file with an earlier schema version. It first clears DatabaseHelper's private
 * static instance by reflection so the helper opens that file afresh.
 */
package com.misarel.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void playingAVoiceMessageClearsItsUnreadFlag() {
        // Message 41 is stored with unread flag "1". After the flag is set to "0" and updated, a
        // fresh lookup must return "0", and an id that was never inserted returns null.
        ChatMessageUtils.insertMessage(new ChatNotification("41", "voice/41.aac", "1"), context);
        ChatNotification stored = ChatMessageUtils.findMessage(context, "41");
        assertEquals("1", stored.getUnreadFlag());

        stored.setUnreadFlag("0");
        ChatMessageUtils.updateMessage(context, stored);
        assertEquals("0", ChatMessageUtils.findMessage(context, "41").getUnreadFlag());
        assertNull(ChatMessageUtils.findMessage(context, "42"));
    }

    @Test
    public void diagnosisSuggestionsComeFromTheDefaultDiseases() {
        // clearAll empties the store first, so the matches for 痛 must come from the built-in
        // defaults. findMatches and query must return the same list, and loadString for 头 returns
        // the single entry 头痛.
        StringStoreUtils.clearAll(context);
        List<String> matches = StringStoreUtils.findMatches(context, "痛");
        assertTrue(matches.contains("头痛"));
        assertTrue(matches.contains("痛经"));
        assertEquals(matches, StringStoreUtils.query(context, "痛"));
        assertEquals("头痛", StringStoreUtils.loadString(context, "头"));
    }

    @Test
    public void pickedMedicinesAreFoundByHandleType() {
        UserChooseDao dao = new UserChooseDao(context);
        // Two of the items are liquid, but the one whose third argument is "0" (黄芪) is not
        // returned. The powder item is excluded by its type, so only 当归 remains.
        dao.insert(new AddDataItem("7", "当归", "10", "liquid"));
        dao.insert(new AddDataItem("8", "黄芪", "0", "liquid"));
        dao.insert(new AddDataItem("9", "甘草", "6", "powder"));
        List<AddDataItem> liquid = UserChooseUtils.findList(context, "liquid");
        assertEquals(1, liquid.size());
        assertEquals("当归", liquid.get(0).getName());
        assertEquals("liquid", liquid.get(0).getType());
    }

    @Test
    public void readNoticesAreDeletedByTheirInquiryNumber() {
        // The row is written with raw SQL into chart_info, and queryAll exposes the pushData
        // column as the inquiry number.
        DatabaseHelper.getInstance(context).getWritableDatabase()
                .execSQL("insert into chart_info (pushData, pushType) values (?, ?)", new String[]{"INQ-1", "inquiry"});
        assertEquals("INQ-1", PushInfoUtils.queryAll(context).get(0).getInquiryNo());
        PushInfoUtils.deleteByInquiryNo(context, "INQ-1");
        assertTrue(PushInfoUtils.queryAll(context).isEmpty());
    }

    @Test
    public void theStoreOfAnEarlierAppVersionOpensAfterAnUpdate() throws Exception {
        // The helper is closed and forgotten first so it cannot go on using a database it already
        // holds open when the earlier-version file is written below.
        dropStore();
        File file = context.getDatabasePath("jg_JinCao.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase earlier = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The earlier file has only chart_info and user_version 9. The assert checks that opening
        // it through the helper keeps the existing row.
        earlier.execSQL("create table chart_info (id integer primary key autoincrement, pushData varchar(30), pushType varchar(15))");
        earlier.execSQL("insert into chart_info (pushData, pushType) values ('INQ-9', 'inquiry')");
        earlier.setVersion(9);
        earlier.close();

        try {
            assertEquals("INQ-9", PushInfoUtils.queryAll(context).get(0).getInquiryNo());
        } finally {
            // Dropping the store again in finally gives later tests a new database even when the
            // assert fails.
            dropStore();
        }
    }

    private void dropStore() throws Exception {
        // The private static field is read and cleared by reflection; deleteDatabase then removes
        // the file together with its journal files.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DatabaseHelper) instance.get(null)).close();
            instance.set(null, null);
        }
        context.deleteDatabase("jg_JinCao.db");
    }
}
