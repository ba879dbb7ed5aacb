/*
 * Maps MessageSystem objects to and from the MESSAGE_SYSTEM SQLite table through greenDAO's
 * AbstractDao, which calls these overrides when it inserts, loads, refreshes and keys entities.
 * The column order is repeated in four places: the Properties ordinals, the CREATE TABLE column
 * list, the 1-based bind indexes and the 0-based cursor offsets. Changing one of them without the
 * others puts values into the wrong columns. createTable also builds a unique index over login
 * user and message id, so SQLite rejects a plain insert of a second row with the same pair.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MESSAGE_SYSTEM: system messages.
 */
public class MessageSystemDao extends AbstractDao<MessageSystem, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name as a literal instead of using the
     * constant, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "MESSAGE_SYSTEM";

    /**
     * Properties of entity MessageSystem; used in QueryBuilder conditions and for the column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal in the cursor row, and true marks the primary
         * key. Note that the column name "_id" differs from the property name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Login_user_id = new Property(1, String.class, "login_user_id", false, "LOGIN_USER_ID");
        public final static Property Message_id = new Property(2, Long.class, "message_id", false, "MESSAGE_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * A Date property is kept as an INTEGER of milliseconds; bindValues and both readEntity
         * methods do the conversion.
         */
        public final static Property Created_time = new Property(4, java.util.Date.class, "created_time", false, "CREATED_TIME");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Extra = new Property(6, String.class, "extra", false, "EXTRA");
        public final static Property Is_read = new Property(7, String.class, "is_read", false, "IS_READ");
    };

    public MessageSystemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix also guards the unique index, so with ifNotExists a second call on an
        // existing database does nothing. Without it, the second call fails on the existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_SYSTEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LOGIN_USER_ID' TEXT ," + // 1: login_user_id
                "'MESSAGE_ID' INTEGER ," + // 2: message_id
                "'CONTENT' TEXT ," + // 3: content
                "'CREATED_TIME' INTEGER ," + // 4: created_time
                "'TYPE' TEXT ," + // 5: type
                "'EXTRA' TEXT ," + // 6: extra
                "'IS_READ' TEXT);"); // 7: is_read
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MESSAGE_SYSTEM_LOGIN_USER_ID_MESSAGE_ID ON MESSAGE_SYSTEM" +
                " (LOGIN_USER_ID,MESSAGE_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table throws. Dropping the table also removes its
        // index in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_SYSTEM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageSystem entity) {
        // A null field skips its bind. If the statement is reused, a value bound for a previous
        // entity would stay at that index without this reset and be written in place of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the Property ordinal: id, ordinal 0, binds
            // at 1, and is_read, ordinal 7, binds at 8.
            stmt.bindLong(1, id);
        }

        String login_user_id = entity.getLogin_user_id();
        if (login_user_id != null) {
            stmt.bindString(2, login_user_id);
        }

        Long message_id = entity.getMessage_id();
        if (message_id != null) {
            stmt.bindLong(3, message_id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        java.util.Date created_time = entity.getCreated_time();
        if (created_time != null) {
            // Binds getTime(), for example a Date 1500 ms after the epoch binds 1500, which
            // readEntity turns back into an equal Date.
            stmt.bindLong(5, created_time.getTime());
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(7, extra);
        }

        String is_read = entity.getIs_read();
        if (is_read != null) {
            stmt.bindString(8, is_read);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is at offset +
        // 0. The isNull test returns null instead of the 0 that getLong gives for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageSystem readEntity(Cursor cursor, int offset) {
        // Every column is null-checked first so that NULL stays null in the entity rather than
        // becoming 0. The argument order must follow the constructor's parameter order.
        MessageSystem entity = new MessageSystem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // message_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // created_time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extra
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // is_read
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageSystem entity, int offset) {
        // Refills an existing instance in place, reading the same columns at the same offsets as
        // the constructing overload. The two methods must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogin_user_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreated_time(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_read(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageSystem entity, long rowId) {
        // Copies the row id SQLite just assigned into the entity, so getKey and later updates
        // address the stored row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageSystem entity) {
        // A null entity yields a null key instead of throwing.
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
