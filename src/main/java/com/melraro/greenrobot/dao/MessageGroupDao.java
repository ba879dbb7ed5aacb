/*
 * Persists MessageGroup objects in the MESSAGE_GROUP SQLite table through greenDAO's AbstractDao,
 * using the Long _id column as key. createTable builds the table plus a unique index on the login
 * user id and message id pair, and dropTable removes the table. bindValues flattens an entity into
 * 21 statement parameters, and readKey and the two readEntity methods rebuild objects from cursor
 * rows. Every method relies on one column order, fixed by the Properties ordinals 0 to 20. Adding
 * or moving a column therefore means updating the Properties list, the CREATE TABLE text, the bind
 * indexes and the cursor offsets together. Dates are stored as milliseconds in an INTEGER column.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MESSAGE_GROUP: group messages.
 */
public class MessageGroupDao extends AbstractDao<MessageGroup, Long> {

    /**
     * Same as the literal used in createTable, dropTable and the index statement, none of which
     * read this constant, so a rename needs every one changed.
     */
    public static final String TABLENAME = "MESSAGE_GROUP";

    /**
     * Properties of entity MessageGroup; used in QueryBuilder conditions and for the column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is both the column's cursor offset and, plus one, its bind index; for
         * example, Content at ordinal 10 binds as parameter 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Login_user_id = new Property(1, String.class, "login_user_id", false, "LOGIN_USER_ID");
        /**
         * Paired with Login_user_id in a unique index, so queries on this pair can be answered
         * through that index.
         */
        public final static Property Message_id = new Property(2, Long.class, "message_id", false, "MESSAGE_ID");
        public final static Property Group_id = new Property(3, String.class, "group_id", false, "GROUP_ID");
        public final static Property Group_title = new Property(4, String.class, "group_title", false, "GROUP_TITLE");
        public final static Property Group_logo = new Property(5, String.class, "group_logo", false, "GROUP_LOGO");
        public final static Property User_id = new Property(6, String.class, "user_id", false, "USER_ID");
        public final static Property User_name = new Property(7, String.class, "user_name", false, "USER_NAME");
        public final static Property User_head = new Property(8, String.class, "user_head", false, "USER_HEAD");
        public final static Property User_type = new Property(9, String.class, "user_type", false, "USER_TYPE");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        /**
         * Declared as Date although the column is INTEGER, because bindValues and readEntity
         * convert to and from milliseconds.
         */
        public final static Property Created_time = new Property(11, java.util.Date.class, "created_time", false, "CREATED_TIME");
        public final static Property Created_ip = new Property(12, String.class, "created_ip", false, "CREATED_IP");
        public final static Property Type = new Property(13, String.class, "type", false, "TYPE");
        public final static Property Extra = new Property(14, String.class, "extra", false, "EXTRA");
        public final static Property Extend = new Property(15, String.class, "extend", false, "EXTEND");
        public final static Property Is_read = new Property(16, String.class, "is_read", false, "IS_READ");
        public final static Property Is_play = new Property(17, String.class, "is_play", false, "IS_PLAY");
        public final static Property Is_send = new Property(18, String.class, "is_send", false, "IS_SEND");
        public final static Property Voice_length = new Property(19, String.class, "voice_length", false, "VOICE_LENGTH");
        public final static Property Msg = new Property(20, String.class, "msg", false, "MSG");
    };

    public MessageGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the table and to the unique index created after it.
        // createTable(db, true) can therefore run repeatedly, while createTable(db, false) throws
        // once the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted with NULL there gets
        // the next row id.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_GROUP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LOGIN_USER_ID' TEXT ," + // 1: login_user_id
                "'MESSAGE_ID' INTEGER ," + // 2: message_id
                "'GROUP_ID' TEXT ," + // 3: group_id
                "'GROUP_TITLE' TEXT ," + // 4: group_title
                "'GROUP_LOGO' TEXT ," + // 5: group_logo
                "'USER_ID' TEXT ," + // 6: user_id
                "'USER_NAME' TEXT ," + // 7: user_name
                "'USER_HEAD' TEXT ," + // 8: user_head
                "'USER_TYPE' TEXT ," + // 9: user_type
                "'CONTENT' TEXT ," + // 10: content
                "'CREATED_TIME' INTEGER ," + // 11: created_time
                "'CREATED_IP' TEXT ," + // 12: created_ip
                "'TYPE' TEXT ," + // 13: type
                "'EXTRA' TEXT ," + // 14: extra
                "'EXTEND' TEXT ," + // 15: extend
                "'IS_READ' TEXT ," + // 16: is_read
                "'IS_PLAY' TEXT ," + // 17: is_play
                "'IS_SEND' TEXT ," + // 18: is_send
                "'VOICE_LENGTH' TEXT ," + // 19: voice_length
                "'MSG' TEXT);"); // 20: msg
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MESSAGE_GROUP_LOGIN_USER_ID_MESSAGE_ID ON MESSAGE_GROUP" +
                " (LOGIN_USER_ID,MESSAGE_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping a table in SQLite also drops its indexes, including the unique index from
        // createTable. With ifExists false, a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_GROUP'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageGroup entity) {
        // Clearing first matters because the statement is reused: a null field skipped below then
        // binds as SQL NULL rather than as the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, which lets SQLite assign the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String login_user_id = entity.getLogin_user_id();
        if (login_user_id != null) {
            stmt.bindString(2, login_user_id);
        }

        // The login user id and message id pair is unique, so a plain insert of a second row with,
        // for example, "u1" and 42 fails with a constraint error. A null message_id never
        // conflicts, because SQLite counts NULLs as distinct in unique indexes.
        Long message_id = entity.getMessage_id();
        if (message_id != null) {
            stmt.bindLong(3, message_id);
        }

        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(4, group_id);
        }

        String group_title = entity.getGroup_title();
        if (group_title != null) {
            stmt.bindString(5, group_title);
        }

        String group_logo = entity.getGroup_logo();
        if (group_logo != null) {
            stmt.bindString(6, group_logo);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(7, user_id);
        }

        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(8, user_name);
        }

        String user_head = entity.getUser_head();
        if (user_head != null) {
            stmt.bindString(9, user_head);
        }

        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(10, user_type);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }

        // Written as getTime() milliseconds. For example, a Date 1500 ms after the epoch is stored
        // as 1500 and read back as new Date(1500).
        java.util.Date created_time = entity.getCreated_time();
        if (created_time != null) {
            stmt.bindLong(12, created_time.getTime());
        }

        String created_ip = entity.getCreated_ip();
        if (created_ip != null) {
            stmt.bindString(13, created_ip);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(15, extra);
        }

        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(16, extend);
        }

        // Bound as text exactly as set, so queries on this column should match the string codes.
        String is_read = entity.getIs_read();
        if (is_read != null) {
            stmt.bindString(17, is_read);
        }

        String is_play = entity.getIs_play();
        if (is_play != null) {
            stmt.bindString(18, is_play);
        }

        String is_send = entity.getIs_send();
        if (is_send != null) {
            stmt.bindString(19, is_send);
        }

        String voice_length = entity.getVoice_length();
        if (voice_length != null) {
            stmt.bindString(20, voice_length);
        }

        // msg is the last column, at ordinal 20, hence parameter 21; a column appended after it
        // would bind as 22.
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(21, msg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, non-zero when these
        // columns follow others in a joined query. A NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageGroup readEntity(Cursor cursor, int offset) {
        // Arguments reach the constructor positionally in column order. Column offset + 11 is
        // turned back into a Date from milliseconds, and every NULL column becomes null rather
        // than 0 or an empty string.
        MessageGroup entity = new MessageGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // message_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // group_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // group_title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // group_logo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // user_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // user_head
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // user_type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // created_time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // created_ip
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // extra
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // extend
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // is_read
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // is_play
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // is_send
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // voice_length
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // msg
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageGroup entity, int offset) {
        // Overwrites every field of an existing object from the row, nulls included, using the
        // same offsets as the constructing readEntity, so the two methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogin_user_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGroup_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroup_title(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroup_logo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUser_head(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUser_type(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreated_time(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setCreated_ip(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExtra(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExtend(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIs_read(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIs_play(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIs_send(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVoice_length(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setMsg(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageGroup entity, long rowId) {
        // rowId is the id SQLite gave the new row. Writing it into the entity lets later updates
        // and deletes locate the row, and the returned value serves as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageGroup entity) {
        // Null both for a null entity and for one not yet inserted, whose id is still null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets AbstractDao write into entity objects, such as setting the new key through
        // updateKeyAfterInsert after an insert.
        return true;
    }
}
