package com.misarel.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void playingAVoiceMessageClearsItsUnreadFlag() {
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
        DatabaseHelper.getInstance(context).getWritableDatabase()
                .execSQL("insert into chart_info (pushData, pushType) values (?, ?)", new String[]{"INQ-1", "inquiry"});
        assertEquals("INQ-1", PushInfoUtils.queryAll(context).get(0).getInquiryNo());
        PushInfoUtils.deleteByInquiryNo(context, "INQ-1");
        assertTrue(PushInfoUtils.queryAll(context).isEmpty());
    }
}
