/*
 * Maps DoctorCasePatient objects to rows of the DOCTOR_CASE_PATIENT SQLite table for the greenDAO
 * AbstractDao base class, which calls these overrides to bind values, read rows and manage keys.
 * The nine columns keep one fixed order, id first, and Properties, createTable, bindValues and
 * both readEntity methods all follow it, so a change to one must be made in all. A null field is
 * left unbound and a NULL column reads back as null, while dates travel as epoch milliseconds.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DOCTOR_CASE_PATIENT: the patients of the login user.
 */
public class DoctorCasePatientDao extends AbstractDao<DoctorCasePatient, Long> {

    public static final String TABLENAME = "DOCTOR_CASE_PATIENT";

    /**
     * Properties of entity DoctorCasePatient; used in QueryBuilder conditions and for the column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's zero-based position in a row and equals the bind index minus
         * one; only Id is marked as primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginUserId = new Property(1, String.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property UserNamePinyin = new Property(4, String.class, "userNamePinyin", false, "USER_NAME_PINYIN");
        public final static Property Gender = new Property(5, String.class, "gender", false, "GENDER");
        public final static Property Age = new Property(6, String.class, "age", false, "AGE");
        /**
         * Declared as Date but kept in an INTEGER column, converted to and from milliseconds in
         * bindValues and readEntity.
         */
        public final static Property Birthday = new Property(7, java.util.Date.class, "birthday", false, "BIRTHDAY");
        public final static Property CaseNumber = new Property(8, String.class, "caseNumber", false, "CASE_NUMBER");
    };

    public DoctorCasePatientDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, so it aliases the SQLite row id and an insert with
        // a NULL id gets a fresh value.
        db.execSQL("CREATE TABLE " + constraint + "'DOCTOR_CASE_PATIENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LOGIN_USER_ID' TEXT ," + // 1: loginUserId
                "'USER_ID' TEXT ," + // 2: userId
                "'USER_NAME' TEXT ," + // 3: userName
                "'USER_NAME_PINYIN' TEXT ," + // 4: userNamePinyin
                "'GENDER' TEXT ," + // 5: gender
                "'AGE' TEXT ," + // 6: age
                "'BIRTHDAY' INTEGER ," + // 7: birthday
                "'CASE_NUMBER' TEXT);"); // 8: caseNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOCTOR_CASE_PATIENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DoctorCasePatient entity) {
        // Clearing first makes every parameter NULL, so a skipped null field stores NULL rather
        // than a value left bound on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based: property ordinal 0 goes to index 1, ordinal 8 to index
            // 9.
            stmt.bindLong(1, id);
        }

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(2, loginUserId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String userNamePinyin = entity.getUserNamePinyin();
        if (userNamePinyin != null) {
            stmt.bindString(5, userNamePinyin);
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
            // Stores milliseconds since the epoch; a Date one second after the epoch is bound as
            // 1000.
            stmt.bindLong(8, birthday.getTime());
        }

        String caseNumber = entity.getCaseNumber();
        if (caseNumber != null) {
            stmt.bindString(9, caseNumber);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in a possibly wider cursor row; a NULL _id
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DoctorCasePatient readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds constructor argument n + 1 in property order; with offset 3, id
        // comes from column 3 and caseNumber from column 11.
        DoctorCasePatient entity = new DoctorCasePatient( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userNamePinyin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // age
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // birthday
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // caseNumber
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DoctorCasePatient entity, int offset) {
        // Overwrites every field of an existing entity in place, setting fields to null wherever
        // the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserNamePinyin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBirthday(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setCaseNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(DoctorCasePatient entity, long rowId) {
        // Writes the row id SQLite assigned back onto the entity and returns it as the key, so the
        // same object then maps to its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DoctorCasePatient entity) {
        // A null entity gives a null key instead of throwing.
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
