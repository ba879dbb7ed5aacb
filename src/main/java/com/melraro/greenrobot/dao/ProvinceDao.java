/*
 * Maps Province objects to and from the three-column PROVINCE SQLite table for greenDAO's
 * AbstractDao, which calls these overrides when it inserts, loads and keys entities. The column
 * order is repeated in the Properties ordinals, the CREATE TABLE list, the 1-based bind indexes
 * and the 0-based cursor offsets, and these must change together. Unlike MessageSystemDao, no
 * index is created, so duplicate titles or codes are accepted.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table PROVINCE: provinces.
 */
public class ProvinceDao extends AbstractDao<Province, Long> {

    /**
     * createTable and dropTable repeat this name as a literal.
     */
    public static final String TABLENAME = "PROVINCE";

    /**
     * Properties of entity Province; used in QueryBuilder conditions and for the column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor position, and true marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
    };

    public ProvinceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, calling this on a database that already has the table does nothing;
        // without it, the call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'PROVINCE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT ," + // 1: title
                "'CODE' TEXT);"); // 2: code
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROVINCE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Province entity) {
        // A null field skips its bind, so clearing keeps a value bound for an earlier entity from
        // being written in its place.
        stmt.clearBindings();

        // Bind index = ordinal + 1: id at 1, title at 2, code at 3.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the start of this entity's columns, returning null rather than
        // getLong's 0 for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Province readEntity(Cursor cursor, int offset) {
        Province entity = new Province( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // code
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Province entity, int offset) {
        // Refills an existing instance at the same offsets as the constructing readEntity, so the
        // two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Province entity, long rowId) {
        // Stores the row id SQLite assigned, so getKey then returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Province entity) {
        // A null entity yields a null key.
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
