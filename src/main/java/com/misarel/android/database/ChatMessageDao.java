/*
 * Reads and writes voice message records in user_chat_message, keyed by voice_id, and maps each
 * row to a ChatNotification of voice id, file and status.
 */
package com.misarel.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ChatMessageDao {
    private DatabaseHelper dbHelper;
    public ChatMessageDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Reads the current cursor row by column name, so the caller must already have the cursor on a
     * row.
     */
    public ChatNotification readRow(Cursor cursor){
        String voiceId = cursor.getString(cursor.getColumnIndex("voice_id"));
        String file = cursor.getString(cursor.getColumnIndex("file"));
        String status = cursor.getString(cursor.getColumnIndex("status"));
        return new ChatNotification(voiceId,file,status);
    }

    /**
     * Matches voice_id with LIKE and no added wildcards, so the id must match the whole value,
     * ASCII letters match regardless of case, and any % or _ in the id act as wildcards. Returns
     * the first matching row, or null when none matches.
     */
    public ChatNotification queryById(String id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from user_chat_message where voice_id like ?",new String[]{id});
        int count = cursor.getCount();
        ChatNotification chatNotification = null;
        if (count > 0) {
            if (cursor.moveToFirst()) {
                chatNotification = readRow(cursor);
            }
        }
        cursor.close();
        return chatNotification;
    }

    public void insert(ChatNotification chatNotification){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("insert into user_chat_message (voice_id,file,status) values (?,?,?)",
                new String[]{chatNotification.getVoiceId(), chatNotification.getFile(), chatNotification.getStatus()});
    }

    /**
     * Matches voice_id with = rather than LIKE, and rewrites file and status on every row with
     * that id.
     */
    public void update(ChatNotification chatNotification){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL("update user_chat_message set file=?,status=? where voice_id=?",
                new Object[]{chatNotification.getFile(), chatNotification.getStatus(), chatNotification.getVoiceId()});
    }
}
