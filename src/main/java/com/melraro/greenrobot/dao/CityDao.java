/*
 * Maps City objects to and from the CITY table for greenDAO's AbstractDao. The key is a Long that
 * SQLite also uses as the row id. createTable and dropTable run the schema SQL, bindValues fills
 * an insert statement from an entity, and the two readEntity methods build or refresh an entity
 * from a cursor row. All of them use one column order, the Property ordinals 0 to 3, so adding or
 * moving a column means changing every method together. After an insert the base class calls
 * updateKeyAfterInsert, which gives the entity its new id.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CITY: cities.
 */
public class CityDao extends AbstractDao<City, Long> {

    public static final String TABLENAME = "CITY";

    /**
     * Properties of entity City; used in QueryBuilder conditions and for the column names.
     */
    public static class Properties {
        /**
         * This is the only key property. Its column _id is declared INTEGER PRIMARY KEY in
         * createTable, so SQLite treats it as the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Parent_code = new Property(3, String.class, "parent_code", false, "PARENT_CODE");
    };

    public CityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id is TEXT and may hold NULL. With ifNotExists true, this runs on a
        // database that already has the table without failing.
        db.execSQL("CREATE TABLE " + constraint + "'CITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT ," + // 1: title
                "'CODE' TEXT ," + // 2: code
                "'PARENT_CODE' TEXT);"); // 3: parent_code
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, City entity) {
        // Clearing comes first because the statement may be reused. A field that is null now gets
        // no bind call, so its slot is written as NULL and not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // The bind index is the Property ordinal plus one, because statement parameters count
            // from 1: id goes to slot 1 and parent_code to slot 4.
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

        String parent_code = entity.getParent_code();
        if (parent_code != null) {
            stmt.bindString(4, parent_code);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only ordinal 0 is read. For example, with offset 3 the key comes from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public City readEntity(Cursor cursor, int offset) {
        City entity = new City( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // parent_code
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParent_code(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(City entity, long rowId) {
        // Here rowId equals _id. Example: a City inserted with id null gets row id 12 from SQLite,
        // setId(12) stores it on the object, and 12 is returned as the key. An id that was bound
        // explicitly comes back unchanged.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(City entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true because City has a setter for each column, which the in-place readEntity
        // and updateKeyAfterInsert use to change an existing object.
        return true;
    }
}
