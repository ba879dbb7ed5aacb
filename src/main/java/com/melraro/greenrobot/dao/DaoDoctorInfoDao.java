/*
 * Maps doctor profile objects to and from the DAO_DOCTOR_INFO table for greenDAO's AbstractDao.
 * The key is the Long _id, which SQLite also uses as the row id. The other 34 columns are all
 * TEXT, including prices, units, commissions and start and end times, so no conversion happens in
 * either direction. createTable, bindValues and both readEntity methods must agree on one order,
 * the Property ordinals 0 to 34: the bind slot is the ordinal plus one, and the cursor column is
 * the offset plus the ordinal. After an insert, the base class passes the new row id to
 * updateKeyAfterInsert, which stores it on the entity.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DAO_DOCTOR_INFO: doctor profiles.
 */
public class DaoDoctorInfoDao extends AbstractDao<DaoDoctorInfo, Long> {

    public static final String TABLENAME = "DAO_DOCTOR_INFO";

    /**
     * Properties of entity DaoDoctorInfo; used in QueryBuilder conditions and for the column names.
     */
    public static class Properties {
        /**
         * This is the only property flagged as primary key. Ordinal 0 puts it at bind slot 1 and
         * cursor column offset + 0, which readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * userId and doctorId are ordinary text columns, and createTable sets no uniqueness on
         * them, so more than one row may carry the same value.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DoctorId = new Property(2, String.class, "doctorId", false, "DOCTOR_ID");
        /**
         * Hospital, poffice and office each appear as a title and id pair of plain text columns,
         * with the title at the lower ordinal.
         */
        public final static Property HospitalTitle = new Property(3, String.class, "hospitalTitle", false, "HOSPITAL_TITLE");
        public final static Property HospitalId = new Property(4, String.class, "hospitalId", false, "HOSPITAL_ID");
        public final static Property PofficeTitle = new Property(5, String.class, "pofficeTitle", false, "POFFICE_TITLE");
        public final static Property PofficeId = new Property(6, String.class, "pofficeId", false, "POFFICE_ID");
        public final static Property OfficeTitle = new Property(7, String.class, "officeTitle", false, "OFFICE_TITLE");
        public final static Property OfficeId = new Property(8, String.class, "officeId", false, "OFFICE_ID");
        public final static Property RankTitle = new Property(9, String.class, "rankTitle", false, "RANK_TITLE");
        public final static Property RankId = new Property(10, String.class, "rankId", false, "RANK_ID");
        public final static Property RankRemark = new Property(11, String.class, "rankRemark", false, "RANK_REMARK");
        /**
         * The flags from Is_lecturer to Plus_enable, ordinals 12 to 17, are TEXT as well. The
         * table stores whatever string the entity holds and gives it no boolean meaning.
         */
        public final static Property Is_lecturer = new Property(12, String.class, "is_lecturer", false, "IS_LECTURER");
        public final static Property Is_verified = new Property(13, String.class, "is_verified", false, "IS_VERIFIED");
        public final static Property Is_volunteer = new Property(14, String.class, "is_volunteer", false, "IS_VOLUNTEER");
        public final static Property Talk_enable = new Property(15, String.class, "talk_enable", false, "TALK_ENABLE");
        public final static Property Tel_enable = new Property(16, String.class, "tel_enable", false, "TEL_ENABLE");
        public final static Property Plus_enable = new Property(17, String.class, "plus_enable", false, "PLUS_ENABLE");
        public final static Property Description = new Property(18, String.class, "description", false, "DESCRIPTION");
        /**
         * Start_time and End_time are String, unlike the Date fields in DaoCase, so they are
         * stored exactly as given and compared as text in queries.
         */
        public final static Property Start_time = new Property(19, String.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(20, String.class, "end_time", false, "END_TIME");
        /**
         * Each of the talk, tel and plus services has a price, a price id and a title, and talk
         * and tel also have a unit. All of these are strings, so no amount is parsed here.
         */
        public final static Property Talk_price = new Property(21, String.class, "talk_price", false, "TALK_PRICE");
        public final static Property Talk_unit = new Property(22, String.class, "talk_unit", false, "TALK_UNIT");
        /**
         * Each price id sits right after its service's price or unit: talk at 23 and tel at 26.
         * plus_price_id follows plus_price directly at 28 because plus has no unit column.
         */
        public final static Property Talk_price_id = new Property(23, String.class, "talk_price_id", false, "TALK_PRICE_ID");
        public final static Property Tel_price = new Property(24, String.class, "tel_price", false, "TEL_PRICE");
        public final static Property Tel_unit = new Property(25, String.class, "tel_unit", false, "TEL_UNIT");
        public final static Property Tel_price_id = new Property(26, String.class, "tel_price_id", false, "TEL_PRICE_ID");
        public final static Property Plus_price = new Property(27, String.class, "plus_price", false, "PLUS_PRICE");
        public final static Property Plus_price_id = new Property(28, String.class, "plus_price_id", false, "PLUS_PRICE_ID");
        /**
         * The three commission values sit at ordinals 29 to 31, between the price ids and the
         * price titles. Their position, not their name, decides bind slots 30 to 32.
         */
        public final static Property Talk_commission = new Property(29, String.class, "talk_commission", false, "TALK_COMMISSION");
        public final static Property Tel_commission = new Property(30, String.class, "tel_commission", false, "TEL_COMMISSION");
        public final static Property Plus_commission = new Property(31, String.class, "plus_commission", false, "PLUS_COMMISSION");
        public final static Property Talk_price_title = new Property(32, String.class, "talk_price_title", false, "TALK_PRICE_TITLE");
        public final static Property Tel_price_title = new Property(33, String.class, "tel_price_title", false, "TEL_PRICE_TITLE");
        /**
         * Ordinal 34 is the last, so there are 35 columns and bindValues fills slots 1 to 35.
         */
        public final static Property Plus_price_title = new Property(34, String.class, "plus_price_title", false, "PLUS_PRICE_TITLE");
    };

    public DaoDoctorInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, an alias of SQLite's row id. An insert with a null id
        // therefore gets a new id, which updateKeyAfterInsert copies back. The other 34 columns
        // are TEXT with no NOT NULL, so each may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'DAO_DOCTOR_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT ," + // 1: userId
                "'DOCTOR_ID' TEXT ," + // 2: doctorId
                "'HOSPITAL_TITLE' TEXT ," + // 3: hospitalTitle
                "'HOSPITAL_ID' TEXT ," + // 4: hospitalId
                "'POFFICE_TITLE' TEXT ," + // 5: pofficeTitle
                "'POFFICE_ID' TEXT ," + // 6: pofficeId
                "'OFFICE_TITLE' TEXT ," + // 7: officeTitle
                "'OFFICE_ID' TEXT ," + // 8: officeId
                "'RANK_TITLE' TEXT ," + // 9: rankTitle
                "'RANK_ID' TEXT ," + // 10: rankId
                "'RANK_REMARK' TEXT ," + // 11: rankRemark
                "'IS_LECTURER' TEXT ," + // 12: is_lecturer
                "'IS_VERIFIED' TEXT ," + // 13: is_verified
                "'IS_VOLUNTEER' TEXT ," + // 14: is_volunteer
                "'TALK_ENABLE' TEXT ," + // 15: talk_enable
                "'TEL_ENABLE' TEXT ," + // 16: tel_enable
                "'PLUS_ENABLE' TEXT ," + // 17: plus_enable
                "'DESCRIPTION' TEXT ," + // 18: description
                "'START_TIME' TEXT ," + // 19: start_time
                "'END_TIME' TEXT ," + // 20: end_time
                "'TALK_PRICE' TEXT ," + // 21: talk_price
                "'TALK_UNIT' TEXT ," + // 22: talk_unit
                "'TALK_PRICE_ID' TEXT ," + // 23: talk_price_id
                "'TEL_PRICE' TEXT ," + // 24: tel_price
                "'TEL_UNIT' TEXT ," + // 25: tel_unit
                "'TEL_PRICE_ID' TEXT ," + // 26: tel_price_id
                "'PLUS_PRICE' TEXT ," + // 27: plus_price
                "'PLUS_PRICE_ID' TEXT ," + // 28: plus_price_id
                "'TALK_COMMISSION' TEXT ," + // 29: talk_commission
                "'TEL_COMMISSION' TEXT ," + // 30: tel_commission
                "'PLUS_COMMISSION' TEXT ," + // 31: plus_commission
                "'TALK_PRICE_TITLE' TEXT ," + // 32: talk_price_title
                "'TEL_PRICE_TITLE' TEXT ," + // 33: tel_price_title
                "'PLUS_PRICE_TITLE' TEXT);"); // 34: plus_price_title
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws an SQLException if the table is missing. With true,
        // that case does nothing. Either way, the stored profiles are gone once the table is
        // dropped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAO_DOCTOR_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DaoDoctorInfo entity) {
        // Clearing first sets all 35 slots to NULL. Each null field is skipped below and stored as
        // NULL, rather than keeping a value an earlier entity left on the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null, nothing is bound to slot 1, the row id column receives NULL, and
            // SQLite assigns the next free row id itself.
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            // doctorId, ordinal 2, goes to slot 3. userId before it takes slot 2, which matches
            // the column order userId then doctorId in createTable.
            stmt.bindString(3, doctorId);
        }

        String hospitalTitle = entity.getHospitalTitle();
        if (hospitalTitle != null) {
            stmt.bindString(4, hospitalTitle);
        }

        String hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindString(5, hospitalId);
        }

        String pofficeTitle = entity.getPofficeTitle();
        if (pofficeTitle != null) {
            stmt.bindString(6, pofficeTitle);
        }

        String pofficeId = entity.getPofficeId();
        if (pofficeId != null) {
            stmt.bindString(7, pofficeId);
        }

        String officeTitle = entity.getOfficeTitle();
        if (officeTitle != null) {
            stmt.bindString(8, officeTitle);
        }

        String officeId = entity.getOfficeId();
        if (officeId != null) {
            stmt.bindString(9, officeId);
        }

        String rankTitle = entity.getRankTitle();
        if (rankTitle != null) {
            stmt.bindString(10, rankTitle);
        }

        String rankId = entity.getRankId();
        if (rankId != null) {
            stmt.bindString(11, rankId);
        }

        String rankRemark = entity.getRankRemark();
        if (rankRemark != null) {
            stmt.bindString(12, rankRemark);
        }

        String is_lecturer = entity.getIs_lecturer();
        if (is_lecturer != null) {
            stmt.bindString(13, is_lecturer);
        }

        String is_verified = entity.getIs_verified();
        if (is_verified != null) {
            stmt.bindString(14, is_verified);
        }

        String is_volunteer = entity.getIs_volunteer();
        if (is_volunteer != null) {
            stmt.bindString(15, is_volunteer);
        }

        String talk_enable = entity.getTalk_enable();
        if (talk_enable != null) {
            stmt.bindString(16, talk_enable);
        }

        String tel_enable = entity.getTel_enable();
        if (tel_enable != null) {
            stmt.bindString(17, tel_enable);
        }

        String plus_enable = entity.getPlus_enable();
        if (plus_enable != null) {
            stmt.bindString(18, plus_enable);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(19, description);
        }

        String start_time = entity.getStart_time();
        if (start_time != null) {
            // start_time is bound as given, with no parsing or format check, so an empty string
            // and NULL stay distinct in the table.
            stmt.bindString(20, start_time);
        }

        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(21, end_time);
        }

        String talk_price = entity.getTalk_price();
        if (talk_price != null) {
            // An example of the slot rule: talk_price has ordinal 21, so it goes to slot 22 here
            // and is read back from column offset + 21.
            stmt.bindString(22, talk_price);
        }

        String talk_unit = entity.getTalk_unit();
        if (talk_unit != null) {
            stmt.bindString(23, talk_unit);
        }

        String talk_price_id = entity.getTalk_price_id();
        if (talk_price_id != null) {
            stmt.bindString(24, talk_price_id);
        }

        String tel_price = entity.getTel_price();
        if (tel_price != null) {
            stmt.bindString(25, tel_price);
        }

        String tel_unit = entity.getTel_unit();
        if (tel_unit != null) {
            stmt.bindString(26, tel_unit);
        }

        String tel_price_id = entity.getTel_price_id();
        if (tel_price_id != null) {
            stmt.bindString(27, tel_price_id);
        }

        String plus_price = entity.getPlus_price();
        if (plus_price != null) {
            stmt.bindString(28, plus_price);
        }

        String plus_price_id = entity.getPlus_price_id();
        if (plus_price_id != null) {
            stmt.bindString(29, plus_price_id);
        }

        String talk_commission = entity.getTalk_commission();
        if (talk_commission != null) {
            stmt.bindString(30, talk_commission);
        }

        String tel_commission = entity.getTel_commission();
        if (tel_commission != null) {
            stmt.bindString(31, tel_commission);
        }

        String plus_commission = entity.getPlus_commission();
        if (plus_commission != null) {
            stmt.bindString(32, plus_commission);
        }

        String talk_price_title = entity.getTalk_price_title();
        if (talk_price_title != null) {
            stmt.bindString(33, talk_price_title);
        }

        String tel_price_title = entity.getTel_price_title();
        if (tel_price_title != null) {
            stmt.bindString(34, tel_price_title);
        }

        String plus_price_title = entity.getPlus_price_title();
        if (plus_price_title != null) {
            // plus_price_title, ordinal 34, takes the last slot, 35. A property appended after it
            // would need slot 36 here and column offset + 35 in both readers.
            stmt.bindString(35, plus_price_title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so an id can be taken from a cursor row without building the
        // whole 35-field object.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DaoDoctorInfo readEntity(Cursor cursor, int offset) {
        // The constructor is positional, so the 35 arguments must stay in ordinal order. Every
        // value here is a String and the compiler cannot tell them apart, so swapping two lines
        // would quietly put, say, a tel price into a talk field.
        DaoDoctorInfo entity = new DaoDoctorInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // doctorId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hospitalTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hospitalId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pofficeTitle
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pofficeId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // officeTitle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // officeId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // rankTitle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // rankId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // rankRemark
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // is_lecturer
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // is_verified
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // is_volunteer
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // talk_enable
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tel_enable
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // plus_enable
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // description
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // start_time
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // end_time
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // talk_price
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // talk_unit
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // talk_price_id
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // tel_price
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // tel_unit
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // tel_price_id
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // plus_price
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // plus_price_id
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // talk_commission
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // tel_commission
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // plus_commission
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // talk_price_title
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // tel_price_title
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34) // plus_price_title
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DaoDoctorInfo entity, int offset) {
        // Overwrites every field of an existing object, id included, with the row's values and
        // sets null for NULL columns. Nothing is merged, so a value set on the object but absent
        // from the row is lost.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDoctorId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHospitalTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHospitalId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPofficeTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPofficeId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOfficeTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOfficeId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRankTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRankId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRankRemark(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIs_lecturer(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIs_verified(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIs_volunteer(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTalk_enable(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTel_enable(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPlus_enable(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDescription(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setStart_time(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setEnd_time(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Prices come back as the exact strings stored, so "10.0" and "10" stay different values.
        entity.setTalk_price(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTalk_unit(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTalk_price_id(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setTel_price(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTel_unit(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setTel_price_id(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setPlus_price(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setPlus_price_id(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setTalk_commission(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setTel_commission(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setPlus_commission(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setTalk_price_title(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setTel_price_title(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setPlus_price_title(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
    }

    @Override
    protected Long updateKeyAfterInsert(DaoDoctorInfo entity, long rowId) {
        // rowId is the new _id. Example: a profile inserted with id null that SQLite stores as row
        // 21 gets setId(21), and 21 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DaoDoctorInfo entity) {
        if (entity != null) {
            // The key is the local id only. userId and doctorId play no part, so two objects with
            // the same doctorId but different ids count as different rows.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true because every field has a setter, which the in-place readEntity and
        // updateKeyAfterInsert use.
        return true;
    }
}
