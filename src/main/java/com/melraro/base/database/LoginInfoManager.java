/*
 * Keeps a token string and a user-info string in the USERINFO table through DBManager. Each static
 * method opens its own DBManager and closes it before returning. createTable sends DBManager a map
 * of column names to SQL types. The two update methods each write one column of the row whose id
 * is "1".
 */
package com.melraro.base.database;

import android.content.ContentValues;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LoginInfoManager {


    private static String TABLE_USERINFO = "USERINFO";
    /**
     * Every name here becomes a column of type "text" in the static block below.
     */
    private static String[] columns = new String[]{
            "token", "userinfo",
    };
    /**
     * Shared static map of column name to type, filled once when the class loads and passed to
     * DBManager.create.
     */
    private static Map<String, String> fileds = new HashMap<String, String>();


    static {
        for (String column : columns) {
            fileds.put(column, "text");
        }
    }

    public static void createTable(Context context) {
        DBManager dbManager = new DBManager(context);
        fileds.remove("id");
        dbManager.create(TABLE_USERINFO, fileds);
        dbManager.close();
    }


    public static void updateToken(Context context,String token){
        DBManager dbManager = new DBManager(context);
        ContentValues cv = new ContentValues();
        cv.put("token",token);
        String where = "id=?";
        // Only the row with id 1 is touched, so token and user info are kept as a single record.
        String[] wherevalue = {"1"};
        dbManager.update(TABLE_USERINFO, cv, where, wherevalue);
        dbManager.close();
    }

    public static void updateUserInfo(Context context,String userinfo){
        DBManager dbManager = new DBManager(context);
        ContentValues cv = new ContentValues();
        cv.put("userinfo",userinfo);
        String where = "id=?";
        // The same single row, id 1, that updateToken writes.
        String[] wherevalue = {"1"};
        dbManager.update(TABLE_USERINFO, cv, where, wherevalue);
        dbManager.close();
    }

}
