/*
 * Keeps the contacts' details in the USER_DETAIL table through DBManager, one text column per
 * Userinfo field. Each public method opens its own DBManager, calls create on the table first,
 * does its work and closes it, so no connection is shared between calls. save replaces rows by
 * user_id inside one transaction.
 */
package com.melraro.base.database;

import android.content.ContentValues;
import android.content.Context;

import com.melraro.base.database.po.Userinfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户详情表: the contacts' user info (Userinfo) in the SQLite table USER_DETAIL (doctor.db), one
 * row per user_id.
 */
public class UserInfoManager {

    private static final String TABLE_USER_DETAIL = "USER_DETAIL";
    private static final String[] COLUMNS = new String[]{
            "user_id", "head", "realname", "utype", "hospital", "poffice", "office", "rank",
    };
    /**
     * Column name to SQL type, all text, filled once from COLUMNS by the static block.
     */
    private static final Map<String, String> FIELDS = new HashMap<String, String>();

    static {
        for (String column : COLUMNS) {
            FIELDS.put(column, "text");
        }
    }

    public static void createTable(Context context) {
        DBManager dbManager = new DBManager(context);
        dbManager.create(TABLE_USER_DETAIL, FIELDS);
        dbManager.close();
    }

    /**
     * Empties the table.
     */
    public static void clearTable(Context context) {
        DBManager dbManager = new DBManager(context);
        dbManager.create(TABLE_USER_DETAIL, FIELDS);
        dbManager.delete(TABLE_USER_DETAIL, null, null);
        dbManager.close();
    }

    /**
     * Stores the users in one transaction; a user already stored is replaced.
     */
    public static void save(Context context, List<Userinfo> userinfos) {
        DBManager dbManager = new DBManager(context);
        dbManager.create(TABLE_USER_DETAIL, FIELDS);
        dbManager.beginTransaction();
        try {
            for (Userinfo userinfo : userinfos) {
                // Deleting the old row before inserting gives replace behaviour; if the list holds
                // user_id "7" twice, the second pass deletes the first insert, so the last entry
                // wins.
                dbManager.delete(TABLE_USER_DETAIL, "user_id=?", new String[]{userinfo.getUser_id()});
                ContentValues cv = new ContentValues();
                cv.put("user_id", userinfo.getUser_id());
                cv.put("head", userinfo.getHead());
                cv.put("realname", userinfo.getRealname());
                cv.put("utype", userinfo.getUtype());
                cv.put("hospital", userinfo.getHospital());
                cv.put("poffice", userinfo.getPoffice());
                cv.put("office", userinfo.getOffice());
                cv.put("rank", userinfo.getRank());
                dbManager.insert(TABLE_USER_DETAIL, cv);
            }
            // Reached only when every row went in; if a delete or insert throws, this is skipped
            // and the finally block still ends the transaction and closes the manager.
            dbManager.setTransactionSuccessful();
        } finally {
            dbManager.endTransaction();
            dbManager.close();
        }
    }
}
