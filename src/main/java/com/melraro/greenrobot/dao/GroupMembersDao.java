/*
 * Maps GroupMembers objects to rows of the GROUP_MEMBERS SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. createTable and dropTable manage the schema. bindValues
 * turns an entity into statement parameters for writes, and readKey and the two readEntity methods
 * turn cursor rows back into objects. All of them depend on one column order: id, loginUserId,
 * group_id, userId, showName, then userNamePinyin. The Properties ordinals, the CREATE TABLE list,
 * the bind indexes and the cursor offsets must all keep that order in step.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GROUP_MEMBERS: group members.
 */
public class GroupMembersDao extends AbstractDao<GroupMembers, Long> {

    /**
     * Must match the table name written literally in createTable and dropTable, which do not read
     * this constant.
     */
    public static final String TABLENAME = "GROUP_MEMBERS";

    /**
     * Properties of entity GroupMembers; used in QueryBuilder conditions and for the column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. Id is
         * the only property flagged as primary key, and each ordinal is the column's position in
         * the table and in every cursor read below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginUserId = new Property(1, String.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property Group_id = new Property(2, String.class, "group_id", false, "GROUP_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property ShowName = new Property(4, String.class, "showName", false, "SHOW_NAME");
        public final static Property UserNamePinyin = new Property(5, String.class, "userNamePinyin", false, "USER_NAME_PINYIN");
    };

    public GroupMembersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a second call on an existing table does nothing; with false,
        // SQLite raises an error because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and gets a fresh value
        // when a row is inserted with NULL there.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_MEMBERS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LOGIN_USER_ID' TEXT ," + // 1: loginUserId
                "'GROUP_ID' TEXT ," + // 2: group_id
                "'USER_ID' TEXT ," + // 3: userId
                "'SHOW_NAME' TEXT ," + // 4: showName
                "'USER_NAME_PINYIN' TEXT);"); // 5: userNamePinyin
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_MEMBERS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GroupMembers entity) {
        // The statement is reused across entities, so clearing first makes every null field
        // skipped below bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // Bind index is the property ordinal plus one, since SQLite parameters count from 1. A
        // null id leaves parameter 1 NULL so SQLite picks the row id, for example 1 for the first
        // row of an empty table.
        Long id = entity.getId();
        if (id != null) {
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

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(5, showName);
        }

        String userNamePinyin = entity.getUserNamePinyin();
        if (userNamePinyin != null) {
            stmt.bindString(6, userNamePinyin);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same code works when
        // they follow other columns. A NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupMembers readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional and five of them are Strings, so reordering columns
        // here or in GroupMembers would swap values without a compile error.
        GroupMembers entity = new GroupMembers( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // group_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // showName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // userNamePinyin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupMembers entity, int offset) {
        // Refreshes an existing object in place with the same offsets as the constructing
        // readEntity, and each NULL column overwrites its field with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroup_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShowName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserNamePinyin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(GroupMembers entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it on the entity lets later updates
        // and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupMembers entity) {
        // Returns null both for a null entity and for one never inserted, whose id is still null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets AbstractDao write into entity objects, such as storing the new key through
        // updateKeyAfterInsert after an insert.
        return true;
    }
}
