/*
 * Maps Contact objects to and from the CONTACT table for greenDAO's AbstractDao. The key is the
 * text column USER_ID, not a numeric row id. All 25 columns are TEXT. createTable, bindValues and
 * both readEntity methods go through them in the same Property ordinal order, 0 to 24, so a change
 * to any column must be made in each of them. The key sits at ordinal 1, so readKey, getKey and
 * updateKeyAfterInsert all use userId and never the SQLite row id.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CONTACT: contacts of my address book, keyed by userId.
 */
public class ContactDao extends AbstractDao<Contact, String> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact; used in QueryBuilder conditions and for the column names.
     */
    public static class Properties {
        /**
         * This is the first column but not the key. Its primary key flag is false, so it is a
         * plain value column that queries can filter on.
         */
        public final static Property LoginUserId = new Property(0, String.class, "loginUserId", false, "LOGIN_USER_ID");
        /**
         * The only property with the primary key flag set. Its ordinal, 1, is why readKey reads
         * cursor column offset + 1 and why bindValues puts userId in slot 2.
         */
        public final static Property UserId = new Property(1, String.class, "userId", true, "USER_ID");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property UserNameRank = new Property(4, String.class, "userNameRank", false, "USER_NAME_RANK");
        public final static Property ProvinceId = new Property(5, String.class, "provinceId", false, "PROVINCE_ID");
        public final static Property CityId = new Property(6, String.class, "cityId", false, "CITY_ID");
        public final static Property UserType = new Property(7, String.class, "userType", false, "USER_TYPE");
        public final static Property Hospital = new Property(8, String.class, "hospital", false, "HOSPITAL");
        /**
         * Age, Price and every other property here are typed String, so query conditions on them
         * compare text. For example, "9" sorts after "10".
         */
        public final static Property Age = new Property(9, String.class, "age", false, "AGE");
        public final static Property IsBuy = new Property(10, String.class, "isBuy", false, "IS_BUY");
        public final static Property Price = new Property(11, String.class, "price", false, "PRICE");
        /**
         * The province and city titles are kept as their own text columns next to provinceId and
         * cityId, so a row stores both the ids and the titles as written.
         */
        public final static Property Province_title = new Property(12, String.class, "province_title", false, "PROVINCE_TITLE");
        public final static Property City_title = new Property(13, String.class, "city_title", false, "CITY_TITLE");
        public final static Property Office = new Property(14, String.class, "office", false, "OFFICE");
        public final static Property Rank = new Property(15, String.class, "rank", false, "RANK");
        public final static Property Tel_price = new Property(16, String.class, "tel_price", false, "TEL_PRICE");
        public final static Property Description = new Property(17, String.class, "description", false, "DESCRIPTION");
        /**
         * Flags such as is_verified and the three *_enable columns are also plain TEXT. They hold
         * whatever string the caller sets, with no boolean conversion.
         */
        public final static Property Is_verified = new Property(18, String.class, "is_verified", false, "IS_VERIFIED");
        public final static Property Is_volunteer = new Property(19, String.class, "is_volunteer", false, "IS_VOLUNTEER");
        public final static Property Remark = new Property(20, String.class, "remark", false, "REMARK");
        public final static Property Talk_enable = new Property(21, String.class, "talk_enable", false, "TALK_ENABLE");
        public final static Property Tel_enable = new Property(22, String.class, "tel_enable", false, "TEL_ENABLE");
        public final static Property Plus_enable = new Property(23, String.class, "plus_enable", false, "PLUS_ENABLE");
        /**
         * This is the last ordinal, 24, so the table has 25 columns and bindValues uses slots 1 to
         * 25.
         */
        public final static Property DoctorId = new Property(24, String.class, "doctorId", false, "DOCTOR_ID");
    };

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID is TEXT PRIMARY KEY. In SQLite that makes it a unique key but not an alias of
        // the row id, so the row id SQLite assigns on insert has no link to userId.
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT' (" + //
                "'LOGIN_USER_ID' TEXT ," + // 0: loginUserId
                "'USER_ID' TEXT PRIMARY KEY ," + // 1: userId
                "'IMAGE' TEXT ," + // 2: image
                "'USER_NAME' TEXT ," + // 3: userName
                "'USER_NAME_RANK' TEXT ," + // 4: userNameRank
                "'PROVINCE_ID' TEXT ," + // 5: provinceId
                "'CITY_ID' TEXT ," + // 6: cityId
                "'USER_TYPE' TEXT ," + // 7: userType
                "'HOSPITAL' TEXT ," + // 8: hospital
                "'AGE' TEXT ," + // 9: age
                "'IS_BUY' TEXT ," + // 10: isBuy
                "'PRICE' TEXT ," + // 11: price
                "'PROVINCE_TITLE' TEXT ," + // 12: province_title
                "'CITY_TITLE' TEXT ," + // 13: city_title
                "'OFFICE' TEXT ," + // 14: office
                "'RANK' TEXT ," + // 15: rank
                "'TEL_PRICE' TEXT ," + // 16: tel_price
                "'DESCRIPTION' TEXT ," + // 17: description
                "'IS_VERIFIED' TEXT ," + // 18: is_verified
                "'IS_VOLUNTEER' TEXT ," + // 19: is_volunteer
                "'REMARK' TEXT ," + // 20: remark
                "'TALK_ENABLE' TEXT ," + // 21: talk_enable
                "'TEL_ENABLE' TEXT ," + // 22: tel_enable
                "'PLUS_ENABLE' TEXT ," + // 23: plus_enable
                "'DOCTOR_ID' TEXT);"); // 24: doctorId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT'";
        // With ifExists false, execSQL throws an SQLException when CONTACT is absent. With true,
        // that case does nothing.
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // Clearing resets every slot to NULL. A field that is null on this entity is then stored
        // as NULL, instead of keeping a value bound for an earlier entity on the same reused
        // statement.
        stmt.clearBindings();

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            // loginUserId goes to slot 1 even though it is not the key, because slots follow the
            // Property ordinals plus one and not the key's position.
            stmt.bindString(1, loginUserId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String userNameRank = entity.getUserNameRank();
        if (userNameRank != null) {
            stmt.bindString(5, userNameRank);
        }

        String provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindString(6, provinceId);
        }

        String cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindString(7, cityId);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(8, userType);
        }

        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(9, hospital);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(10, age);
        }

        String isBuy = entity.getIsBuy();
        if (isBuy != null) {
            stmt.bindString(11, isBuy);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(12, price);
        }

        String province_title = entity.getProvince_title();
        if (province_title != null) {
            stmt.bindString(13, province_title);
        }

        String city_title = entity.getCity_title();
        if (city_title != null) {
            stmt.bindString(14, city_title);
        }

        String office = entity.getOffice();
        if (office != null) {
            stmt.bindString(15, office);
        }

        String rank = entity.getRank();
        if (rank != null) {
            stmt.bindString(16, rank);
        }

        String tel_price = entity.getTel_price();
        if (tel_price != null) {
            stmt.bindString(17, tel_price);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(18, description);
        }

        String is_verified = entity.getIs_verified();
        if (is_verified != null) {
            stmt.bindString(19, is_verified);
        }

        String is_volunteer = entity.getIs_volunteer();
        if (is_volunteer != null) {
            stmt.bindString(20, is_volunteer);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(21, remark);
        }

        String talk_enable = entity.getTalk_enable();
        if (talk_enable != null) {
            stmt.bindString(22, talk_enable);
        }

        String tel_enable = entity.getTel_enable();
        if (tel_enable != null) {
            stmt.bindString(23, tel_enable);
        }

        String plus_enable = entity.getPlus_enable();
        if (plus_enable != null) {
            stmt.bindString(24, plus_enable);
        }

        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            // doctorId, ordinal 24, fills the last slot, 25. A property appended after it would
            // take slot 26 here and column offset + 25 in both readEntity methods.
            stmt.bindString(25, doctorId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Example: for a row read with offset 0, the key is the string in cursor column 1, and a
        // NULL there gives a null key.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Each column is null-checked before getString, so a NULL column becomes a null field. The
        // constructor arguments are positional and must stay in ordinal order, 0 to 24. Every
        // argument is a String, so the compiler will not catch two that are swapped.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // loginUserId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userNameRank
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // provinceId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cityId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // hospital
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // age
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // isBuy
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // price
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // province_title
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // city_title
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // office
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // rank
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tel_price
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // description
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // is_verified
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // is_volunteer
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // remark
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // talk_enable
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // tel_enable
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // plus_enable
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // doctorId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Refreshes an existing object in place from the same columns the constructor version
        // uses. Every field is overwritten with the row's value, or null.
        entity.setLoginUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // Overwriting userId here changes the object's key. Refreshing an object from a row with a
        // different USER_ID makes it stand for that other contact.
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserNameRank(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvinceId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCityId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHospital(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAge(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsBuy(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPrice(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProvince_title(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCity_title(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOffice(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRank(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTel_price(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDescription(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIs_verified(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIs_volunteer(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setRemark(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTalk_enable(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTel_enable(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPlus_enable(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDoctorId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
    }

    @Override
    protected String updateKeyAfterInsert(Contact entity, long rowId) {
        // rowId is ignored because the caller supplied the key in userId before the insert.
        // Example: inserting a Contact with userId "u7" that SQLite stores at row id 3 still
        // returns "u7" and leaves the entity unchanged.
        return entity.getUserId();
    }

    @Override
    public String getKey(Contact entity) {
        if (entity != null) {
            // Returns the entity's own userId, so a Contact whose userId is still null has no key.
            // A null entity also gives null rather than throwing.
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true because Contact has a setter for each column, which the in-place readEntity
        // uses to overwrite an existing object.
        return true;
    }
}
