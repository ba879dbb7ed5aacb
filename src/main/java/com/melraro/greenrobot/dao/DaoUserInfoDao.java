/*
 * Maps DaoUserInfo objects to rows of the DAO_USER_INFO table for greenDAO's AbstractDao, which
 * runs queries, caching and statements and calls back into this class. Each of the 24 fields has a
 * Property whose ordinal is its column position. createTable declares the columns in that order,
 * bindValues writes field n to statement parameter n+1, and both readEntity methods read field n
 * from cursor column offset+n. Inserts and updates go through bindValues, loads go through readKey
 * and readEntity, and after an insert updateKeyAfterInsert copies the row id back into the entity.
 * A row round-trips intact only while these methods keep the same order.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DAO_USER_INFO: user profiles.
 */
public class DaoUserInfoDao extends AbstractDao<DaoUserInfo, Long> {

    /**
     * Table name used in greenDAO's config; the quoted name in createTable and dropTable is typed
     * separately and must match it.
     */
    public static final String TABLENAME = "DAO_USER_INFO";

    /**
     * Properties of entity DaoUserInfo; used in QueryBuilder conditions and for the column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and pk true mark this as the key column, which greenDAO uses to find the row
         * for update and delete.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property UserNamePinyin = new Property(3, String.class, "userNamePinyin", false, "USER_NAME_PINYIN");
        public final static Property UserNameNickname = new Property(4, String.class, "userNameNickname", false, "USER_NAME_NICKNAME");
        public final static Property UserHead = new Property(5, String.class, "userHead", false, "USER_HEAD");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property TelePhone = new Property(7, String.class, "telePhone", false, "TELE_PHONE");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property Gender = new Property(9, String.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(10, String.class, "birthday", false, "BIRTHDAY");
        public final static Property UserType = new Property(11, String.class, "userType", false, "USER_TYPE");
        public final static Property ProvinceId = new Property(12, String.class, "provinceId", false, "PROVINCE_ID");
        public final static Property ProvinceTitle = new Property(13, String.class, "provinceTitle", false, "PROVINCE_TITLE");
        public final static Property CityId = new Property(14, String.class, "cityId", false, "CITY_ID");
        public final static Property CityTitle = new Property(15, String.class, "cityTitle", false, "CITY_TITLE");
        public final static Property Address = new Property(16, String.class, "address", false, "ADDRESS");
        public final static Property Balance_fund = new Property(17, String.class, "balance_fund", false, "BALANCE_FUND");
        public final static Property Frozen_fund = new Property(18, String.class, "frozen_fund", false, "FROZEN_FUND");
        public final static Property Group_invater_vip = new Property(19, String.class, "group_invater_vip", false, "GROUP_INVATER_VIP");
        public final static Property Dme_enable = new Property(20, String.class, "dme_enable", false, "DME_ENABLE");
        public final static Property IdCardNumber = new Property(21, String.class, "idCardNumber", false, "ID_CARD_NUMBER");
        public final static Property IsIdentityAutherntication = new Property(22, String.class, "isIdentityAutherntication", false, "IS_IDENTITY_AUTHERNTICATION");
        /**
         * The last ordinal is 23, so the table has 24 columns and bindValues uses parameters 1 to
         * 24.
         */
        public final static Property IsSettingPassword = new Property(23, String.class, "isSettingPassword", false, "IS_SETTING_PASSWORD");
    };

    /**
     * All table metadata and statement caches live in config; this class keeps no state of its
     * own.
     */
    public DaoUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is, even if its columns differ
        // from the ones below.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so binding NULL
        // there lets SQLite pick the id. No other column has NOT NULL, UNIQUE or a default, so any
        // field may be stored as null.
        db.execSQL("CREATE TABLE " + constraint + "'DAO_USER_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT ," + // 1: userId
                "'USER_NAME' TEXT ," + // 2: userName
                "'USER_NAME_PINYIN' TEXT ," + // 3: userNamePinyin
                "'USER_NAME_NICKNAME' TEXT ," + // 4: userNameNickname
                "'USER_HEAD' TEXT ," + // 5: userHead
                "'AVATAR' TEXT ," + // 6: avatar
                "'TELE_PHONE' TEXT ," + // 7: telePhone
                "'EMAIL' TEXT ," + // 8: email
                "'GENDER' TEXT ," + // 9: gender
                "'BIRTHDAY' TEXT ," + // 10: birthday
                "'USER_TYPE' TEXT ," + // 11: userType
                "'PROVINCE_ID' TEXT ," + // 12: provinceId
                "'PROVINCE_TITLE' TEXT ," + // 13: provinceTitle
                "'CITY_ID' TEXT ," + // 14: cityId
                "'CITY_TITLE' TEXT ," + // 15: cityTitle
                "'ADDRESS' TEXT ," + // 16: address
                "'BALANCE_FUND' TEXT ," + // 17: balance_fund
                "'FROZEN_FUND' TEXT ," + // 18: frozen_fund
                "'GROUP_INVATER_VIP' TEXT ," + // 19: group_invater_vip
                "'DME_ENABLE' TEXT ," + // 20: dme_enable
                "'ID_CARD_NUMBER' TEXT ," + // 21: idCardNumber
                "'IS_IDENTITY_AUTHERNTICATION' TEXT ," + // 22: isIdentityAutherntication
                "'IS_SETTING_PASSWORD' TEXT);"); // 23: isSettingPassword
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping deletes every stored profile along with the table; with ifExists false, a
        // missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAO_USER_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DaoUserInfo entity) {
        // greenDAO reuses one compiled statement across entities; clearing first makes every
        // parameter skipped below NULL instead of the value left from the previous entity.
        stmt.clearBindings();

        // A null id is left unbound, so it is NULL and SQLite assigns a new rowid on insert; a set
        // id writes that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // The parameter index is the ordinal plus one because SQLite bindings start at 1: userId
        // has ordinal 1 and goes to parameter 2.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String userNamePinyin = entity.getUserNamePinyin();
        if (userNamePinyin != null) {
            stmt.bindString(4, userNamePinyin);
        }

        String userNameNickname = entity.getUserNameNickname();
        if (userNameNickname != null) {
            stmt.bindString(5, userNameNickname);
        }

        String userHead = entity.getUserHead();
        if (userHead != null) {
            stmt.bindString(6, userHead);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }

        String telePhone = entity.getTelePhone();
        if (telePhone != null) {
            stmt.bindString(8, telePhone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(10, gender);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(11, birthday);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(12, userType);
        }

        String provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindString(13, provinceId);
        }

        String provinceTitle = entity.getProvinceTitle();
        if (provinceTitle != null) {
            stmt.bindString(14, provinceTitle);
        }

        String cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindString(15, cityId);
        }

        String cityTitle = entity.getCityTitle();
        if (cityTitle != null) {
            stmt.bindString(16, cityTitle);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(17, address);
        }

        String balance_fund = entity.getBalance_fund();
        if (balance_fund != null) {
            stmt.bindString(18, balance_fund);
        }

        String frozen_fund = entity.getFrozen_fund();
        if (frozen_fund != null) {
            stmt.bindString(19, frozen_fund);
        }

        String group_invater_vip = entity.getGroup_invater_vip();
        if (group_invater_vip != null) {
            stmt.bindString(20, group_invater_vip);
        }

        String dme_enable = entity.getDme_enable();
        if (dme_enable != null) {
            stmt.bindString(21, dme_enable);
        }

        String idCardNumber = entity.getIdCardNumber();
        if (idCardNumber != null) {
            stmt.bindString(22, idCardNumber);
        }

        String isIdentityAutherntication = entity.getIsIdentityAutherntication();
        if (isIdentityAutherntication != null) {
            stmt.bindString(23, isIdentityAutherntication);
        }

        String isSettingPassword = entity.getIsSettingPassword();
        if (isSettingPassword != null) {
            // Parameter 24 matches ordinal 23 and the last column declared in createTable.
            stmt.bindString(24, isSettingPassword);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: 0 when the row holds only
        // this table's columns, larger when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DaoUserInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity, turning each NULL column into a null field rather than 0 or empty
        // text. Columns feed the constructor in order: column offset+n becomes argument n+1, so
        // offset+10 is birthday, the 11th argument.
        DaoUserInfo entity = new DaoUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userNamePinyin
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userNameNickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userHead
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // telePhone
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // gender
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // birthday
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // provinceId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // provinceTitle
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // cityId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // cityTitle
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // address
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // balance_fund
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // frozen_fund
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // group_invater_vip
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // dme_enable
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // idCardNumber
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // isIdentityAutherntication
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // isSettingPassword
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DaoUserInfo entity, int offset) {
        // Refreshes an entity that already exists with the row's current values; every field is
        // overwritten, including with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserNamePinyin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserNameNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserHead(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTelePhone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGender(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBirthday(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProvinceId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProvinceTitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCityId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCityTitle(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAddress(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBalance_fund(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFrozen_fund(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setGroup_invater_vip(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDme_enable(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIdCardNumber(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIsIdentityAutherntication(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIsSettingPassword(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
    }

    @Override
    protected Long updateKeyAfterInsert(DaoUserInfo entity, long rowId) {
        // rowId is the value SQLite returned for the insert, and because _id aliases rowid it
        // equals the stored key. For example, inserting with id null into a table whose largest
        // _id is 41 normally gives 42, which is set on the entity and returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DaoUserInfo entity) {
        // A null entity gives a null key instead of an exception, and an entity that was never
        // inserted also gives null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Constant true; the entity has a setter for every field, which readEntity(Cursor,
        // DaoUserInfo, int) needs in order to overwrite a loaded instance.
        return true;
    }
}
