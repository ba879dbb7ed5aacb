/*
 * Maps DaoCase objects to and from the DAO_CASE table for greenDAO's AbstractDao. The key is the
 * Long _id, which SQLite also uses as the row id. The two Date fields are the only values besides
 * the key that are not text: bindValues turns them into epoch milliseconds, and both readEntity
 * methods turn the stored longs back into new Date objects. Every method follows the same Property
 * ordinals, 0 to 8, so a column change has to be made in createTable, bindValues and both readers
 * together.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DAO_CASE: cases.
 */
public class DaoCaseDao extends AbstractDao<DaoCase, Long> {

    public static final String TABLENAME = "DAO_CASE";

    /**
     * Properties of entity DaoCase; used in QueryBuilder conditions and for the column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CaseId = new Property(1, String.class, "caseId", false, "CASE_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property CaseName = new Property(4, String.class, "caseName", false, "CASE_NAME");
        public final static Property Gender = new Property(5, String.class, "gender", false, "GENDER");
        public final static Property Age = new Property(6, String.class, "age", false, "AGE");
        /**
         * Birthday and Created_time are typed java.util.Date, but the stored values are
         * millisecond counts in INTEGER columns, so range conditions on them compare numbers.
         */
        public final static Property Birthday = new Property(7, java.util.Date.class, "birthday", false, "BIRTHDAY");
        public final static Property Created_time = new Property(8, java.util.Date.class, "created_time", false, "CREATED_TIME");
    };

    public DaoCaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, an alias of the row id, which lets updateKeyAfterInsert copy
        // SQLite's row id straight into id. BIRTHDAY and CREATED_TIME are INTEGER so they can hold
        // the millisecond values.
        db.execSQL("CREATE TABLE " + constraint + "'DAO_CASE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CASE_ID' TEXT ," + // 1: caseId
                "'USER_ID' TEXT ," + // 2: userId
                "'USER_NAME' TEXT ," + // 3: userName
                "'CASE_NAME' TEXT ," + // 4: caseName
                "'GENDER' TEXT ," + // 5: gender
                "'AGE' TEXT ," + // 6: age
                "'BIRTHDAY' INTEGER ," + // 7: birthday
                "'CREATED_TIME' INTEGER);"); // 8: created_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAO_CASE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DaoCase entity) {
        // All nine slots are reset to NULL first. A null field gets no bind call below and is
        // stored as NULL, and a null id lets SQLite choose the next row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String caseId = entity.getCaseId();
        if (caseId != null) {
            stmt.bindString(2, caseId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String caseName = entity.getCaseName();
        if (caseName != null) {
            stmt.bindString(5, caseName);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(6, gender);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(7, age);
        }

        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            // Example: a Date whose getTime() is 1000 is stored as 1000 in slot 8. Only the
            // instant is kept, not a time zone.
            stmt.bindLong(8, birthday.getTime());
        }

        java.util.Date created_time = entity.getCreated_time();
        if (created_time != null) {
            stmt.bindLong(9, created_time.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only ordinal 0 is read. With offset 9, as when DaoCase columns follow nine other columns
        // in a cursor, the key comes from column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DaoCase readEntity(Cursor cursor, int offset) {
        // Columns 7 and 8 are wrapped in new Date objects built from the stored milliseconds, so
        // each read gives fresh Date instances. A NULL column stays null and does not become a
        // Date at 0.
        DaoCase entity = new DaoCase( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // caseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // caseName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // age
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // birthday
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)) // created_time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DaoCase entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCaseId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCaseName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Applies the same conversion as the constructor path to an existing object. Each field,
        // the dates included, is replaced with the row's value or null.
        entity.setBirthday(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setCreated_time(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
    }

    @Override
    protected Long updateKeyAfterInsert(DaoCase entity, long rowId) {
        // Example: a DaoCase inserted with id null is given row id 4 by SQLite, so 4 is stored on
        // the entity and returned as the key. An id bound explicitly, say 9, comes back here as 9.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DaoCase entity) {
        if (entity != null) {
            // Returns the local id, not caseId, so an entity that was never inserted and never
            // given an id has a null key.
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
