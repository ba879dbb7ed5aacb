/*
 * Stores chat messages as MESSAGE rows and reads them back as SocketContent objects, copying each
 * field to and from a text column of the same name in toValues and toMessage. Every public method
 * gets its own DBManager through open, which first creates the table if it is missing, runs one
 * statement and closes the connection again, so nothing stays open between calls. The reads order
 * by the autoincrement id column that DBManager.create adds, so insertion order stands in for
 * time. The conversation lists are built in memory by latestOfEachConversation from rows read
 * newest first.
 */
package com.melraro.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.melraro.base.model.socket.SocketContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chat records in the SQLite table MESSAGE (doctor.db), one row per message of the logged-in user
 * (user_id). A private conversation is keyed by the other user (from_uid, or to_uid for a message
 * the user sent), a group conversation by group_id. is_read holds "1" or "0".
 */
public class MessageManager {

    private static final String TABLE_MESSAGE = "MESSAGE";
    /**
     * These names must match the ones toValues and toMessage use, since text looks columns up by
     * name.
     */
    private static final String[] COLUMNS = new String[]{
            "message_id", "user_id", "from_uid", "to_uid", "content", "created_time", "created_ip",
            "m_type", "type", "extra", "extend", "is_read", "is_send", "is_play", "voice_length",
            "group_id", "group_title", "group_logo", "user_type", "user_head",
            "from_user_realname", "from_user_head", "from_user_nickname",
    };
    private static final Map<String, String> FIELDS = new LinkedHashMap<String, String>();

    static {
        // FIELDS is a LinkedHashMap, so create receives the columns in COLUMNS order. Every column
        // is declared text, so values such as voice_length and is_send are kept as strings.
        for (String column : COLUMNS) {
            FIELDS.put(column, "text");
        }
    }

    /**
     * 创建聊天记录表（已存在时不变）
     */
    public static void createTable(Context context) {
        DBManager dbManager = new DBManager(context);
        dbManager.create(TABLE_MESSAGE, FIELDS);
        dbManager.close();
    }

    /**
     * Creating the table here lets each method work even if createTable was never called.
     */
    private static DBManager open(Context context) {
        DBManager dbManager = new DBManager(context);
        dbManager.create(TABLE_MESSAGE, FIELDS);
        return dbManager;
    }

    public static void saveMessage(Context context, SocketContent message) {
        DBManager dbManager = open(context);
        dbManager.insert(TABLE_MESSAGE, toValues(message));
        dbManager.close();
    }

    /**
     * The user's messages from fromUid ("system" for the system notices), oldest first.
     */
    public static List<SocketContent> loadMessage(Context context, String userId, String fromUid) {
        // Only from_uid is compared, so rows in which fromUid appears only as to_uid are left out.
        return list(context, "select * from " + TABLE_MESSAGE + " where user_id=? and from_uid=? order by id",
                new String[]{userId, fromUid});
    }

    public static void markRead(Context context, String messageId) {
        DBManager dbManager = open(context);
        ContentValues cv = new ContentValues();
        cv.put("is_read", "1");
        // The where clause has no user_id, so every row with this message_id is marked, whichever
        // user it belongs to.
        dbManager.update(TABLE_MESSAGE, cv, "message_id=?", new String[]{messageId});
        dbManager.close();
    }

    /**
     * Whether the user has a row whose extra is the given value (the "system" and "image_dispose"
     * conversation rows).
     */
    public static boolean isExistExtra(Context context, String extra, String userId) {
        DBManager dbManager = open(context);
        Cursor cursor = dbManager.query("select count(*) from " + TABLE_MESSAGE + " where extra=? and user_id=?",
                new String[]{extra, userId});
        // count(*) yields one row; a count above zero means at least one matching row.
        boolean exist = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        dbManager.close();
        return exist;
    }

    /**
     * Deletes the user's private conversation with otherUserId.
     */
    public static void deleteMessage(Context context, String userId, String otherUserId) {
        DBManager dbManager = open(context);
        // Rows with a group id are kept, so group messages from the same person stay; both null
        // and '' count as no group.
        dbManager.delete(TABLE_MESSAGE,
                "user_id=? and (from_uid=? or to_uid=?) and (group_id is null or group_id='')",
                new String[]{userId, otherUserId, otherUserId});
        dbManager.close();
    }

    /**
     * Deletes the user's messages of the group.
     */
    public static void deleteMessageGroup(Context context, String userId, String groupId) {
        DBManager dbManager = open(context);
        dbManager.delete(TABLE_MESSAGE, "user_id=? and group_id=?", new String[]{userId, groupId});
        dbManager.close();
    }

    /**
     * The user's conversations: the newest message of each.
     */
    public static List<SocketContent> listMessage(Context context, String userId) {
        return latestOfEachConversation(list(context,
                "select * from " + TABLE_MESSAGE + " where user_id=? order by id desc", new String[]{userId}));
    }

    /**
     * Like listMessage, only conversations whose person or group name matches the LIKE pattern.
     */
    public static List<SocketContent> listMessageByUserName(Context context, String userId, String pattern) {
        // The pattern is bound as given, so the caller supplies any % wildcards. Filtering happens
        // before grouping, so a conversation shows its newest matching message, which need not be
        // its newest message.
        return latestOfEachConversation(list(context,
                "select * from " + TABLE_MESSAGE
                        + " where user_id=? and (from_user_realname like ? or group_title like ?) order by id desc",
                new String[]{userId, pattern, pattern}));
    }

    private static List<SocketContent> latestOfEachConversation(List<SocketContent> newestFirst) {
        List<SocketContent> sessions = new ArrayList<SocketContent>();
        Set<String> keys = new HashSet<String>();
        for (SocketContent message : newestFirst) {
            String key;
            // A group message is keyed by its group. A private message is keyed by from_uid,
            // unless from_uid is empty or is the user's own id, in which case to_uid is used.
            // Example for user 7: a row from 9 to 7 and a row from 7 to 9 both get the key user:9.
            if (!TextUtils.isEmpty(message.getGroup_id())) {
                key = "group:" + message.getGroup_id();
            } else {
                key = "user:" + (!TextUtils.isEmpty(message.getFrom_uid()) && !message.getFrom_uid().equals(message.getUser_id())
                        ? message.getFrom_uid() : message.getTo_uid());
            }
            // HashSet.add returns false for a key already seen. Because the input is newest first,
            // the message kept is the newest of its conversation, and the conversations stay
            // ordered by their newest message.
            if (keys.add(key)) {
                sessions.add(message);
            }
        }
        return sessions;
    }

    /**
     * A query with no rows gives an empty list; the cursor is fully read and closed before the
     * connection is closed.
     */
    private static List<SocketContent> list(Context context, String sql, String[] args) {
        List<SocketContent> messages = new ArrayList<SocketContent>();
        DBManager dbManager = open(context);
        Cursor cursor = dbManager.query(sql, args);
        while (cursor.moveToNext()) {
            messages.add(toMessage(cursor));
        }
        cursor.close();
        dbManager.close();
        return messages;
    }

    private static ContentValues toValues(SocketContent message) {
        ContentValues cv = new ContentValues();
        cv.put("message_id", message.getMessage_id());
        cv.put("user_id", message.getUser_id());
        cv.put("from_uid", message.getFrom_uid());
        cv.put("to_uid", message.getTo_uid());
        cv.put("content", message.getContent());
        cv.put("created_time", message.getCreated_time());
        cv.put("created_ip", message.getCreated_ip());
        cv.put("m_type", message.getM_type());
        cv.put("type", message.getType());
        cv.put("extra", message.getExtra());
        cv.put("extend", message.getExtend());
        cv.put("is_read", message.getIs_read() ? "1" : "0");
        cv.put("is_send", message.getIs_send());
        cv.put("is_play", message.getIs_play());
        cv.put("voice_length", message.getVoice_length());
        cv.put("group_id", message.getGroup_id());
        cv.put("group_title", message.getGroup_title());
        cv.put("group_logo", message.getGroup_logo());
        cv.put("user_type", message.getUser_type());
        cv.put("user_head", message.getUser_head());
        cv.put("from_user_realname", message.getFrom_user_realname());
        cv.put("from_user_head", message.getFrom_user_head());
        cv.put("from_user_nickname", message.getFrom_user_nickname());
        return cv;
    }

    private static SocketContent toMessage(Cursor cursor) {
        SocketContent message = new SocketContent();
        message.setMessage_id(text(cursor, "message_id"));
        message.setUser_id(text(cursor, "user_id"));
        message.setFrom_uid(text(cursor, "from_uid"));
        message.setTo_uid(text(cursor, "to_uid"));
        message.setContent(text(cursor, "content"));
        message.setCreated_time(text(cursor, "created_time"));
        message.setCreated_ip(text(cursor, "created_ip"));
        message.setM_type(text(cursor, "m_type"));
        message.setType(text(cursor, "type"));
        message.setExtra(text(cursor, "extra"));
        message.setExtend(text(cursor, "extend"));
        // A null column, or any value other than "1", reads back as unread.
        message.setIs_read("1".equals(text(cursor, "is_read")));
        message.setIs_send(text(cursor, "is_send"));
        message.setIs_play(text(cursor, "is_play"));
        message.setVoice_length(text(cursor, "voice_length"));
        message.setGroup_id(text(cursor, "group_id"));
        message.setGroup_title(text(cursor, "group_title"));
        message.setGroup_logo(text(cursor, "group_logo"));
        message.setUser_type(text(cursor, "user_type"));
        message.setUser_head(text(cursor, "user_head"));
        message.setFrom_user_realname(text(cursor, "from_user_realname"));
        message.setFrom_user_head(text(cursor, "from_user_head"));
        message.setFrom_user_nickname(text(cursor, "from_user_nickname"));
        return message;
    }

    private static String text(Cursor cursor, String column) {
        // Every caller passes rows from select *, which includes all the names in COLUMNS; a null
        // column comes back as null.
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
