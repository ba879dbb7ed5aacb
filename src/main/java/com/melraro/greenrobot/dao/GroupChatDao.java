/*
 * Maps GroupChat objects to rows of the GROUP_CHAT table for the greenDAO AbstractDao base class,
 * which calls these overrides to bind insert and update values, read rows back and manage keys.
 * All eight columns are TEXT except the INTEGER primary key _id. Their order is shared by
 * Properties, createTable, bindValues and both readEntity methods. Null fields map to NULL columns
 * and back to null.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GROUP_CHAT: group chat members.
 */
public class GroupChatDao extends AbstractDao<GroupChat, Long> {

    public static final String TABLENAME = "GROUP_CHAT";

    /**
     * Properties of entity GroupChat; used in QueryBuilder conditions and for the column names.
     */
    public static class Properties {
        /**
         * The ordinal gives the zero-based position in a row and the bind index is the ordinal
         * plus one, so UserNamePinyin at ordinal 7 binds at index 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginUserId = new Property(1, String.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property Group_id = new Property(2, String.class, "group_id", false, "GROUP_ID");
        public final static Property Group_title = new Property(3, String.class, "group_title", false, "GROUP_TITLE");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(5, String.class, "userName", false, "USER_NAME");
        public final static Property ShowName = new Property(6, String.class, "showName", false, "SHOW_NAME");
        public final static Property UserNamePinyin = new Property(7, String.class, "userNamePinyin", false, "USER_NAME_PINYIN");
    };

    public GroupChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes the statement fail if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY is SQLite's row id, filled in automatically when an insert
        // leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_CHAT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LOGIN_USER_ID' TEXT ," + // 1: loginUserId
                "'GROUP_ID' TEXT ," + // 2: group_id
                "'GROUP_TITLE' TEXT ," + // 3: group_title
                "'USER_ID' TEXT ," + // 4: userId
                "'USER_NAME' TEXT ," + // 5: userName
                "'SHOW_NAME' TEXT ," + // 6: showName
                "'USER_NAME_PINYIN' TEXT);"); // 7: userNamePinyin
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_CHAT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GroupChat entity) {
        // Clearing first turns every parameter to NULL, so a skipped null field stores NULL and no
        // value from an earlier bind on a reused statement leaks into this row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null nothing is bound, and the insert lets SQLite assign the key that
            // updateKeyAfterInsert later copies back.
            stmt.bindLong(1, id);
        }

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(2, loginUserId);
        }

        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(3, group_id);
        }

        String group_title = entity.getGroup_title();
        if (group_title != null) {
            stmt.bindString(4, group_title);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(6, userName);
        }

        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(7, showName);
        }

        String userNamePinyin = entity.getUserNamePinyin();
        if (userNamePinyin != null) {
            stmt.bindString(8, userNamePinyin);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupChat readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from columns offset through offset + 7; for offset 0, group_id
        // comes from column 2 and showName from column 6.
        GroupChat entity = new GroupChat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // group_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // group_title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // showName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // userNamePinyin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupChat entity, int offset) {
        // Refills an existing instance rather than allocating one, setting fields to null wherever
        // the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroup_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroup_title(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShowName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserNamePinyin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(GroupChat entity, long rowId) {
        // Stores the new row id on the entity and returns it as the key, so the same object can
        // then be updated or deleted by id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupChat entity) {
        // Guards against a null entity by returning a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
