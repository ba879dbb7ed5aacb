/*
 * Copies the stored login into static strings that any code can read without a Context.
 * setUserData reads UserDataService's map once and overwrites all five fields; until it runs, the
 * fields hold empty strings.
 */
package com.melraro.base.database;

import android.content.Context;

import com.melraro.base.database.service.UserDataService;

import java.util.Map;

/**
 * The logged-in user as the old services know him, in memory; setUserData loads what
 * UserDataService stored.
 */
public class UserData {

    public static String userId = "";
    public static String userToken = "";
    public static String userRealName = "";
    public static String user_gender = "";
    public static String user_age = "";

    private Context context;

    public UserData(Context context) {
        this.context = context;
    }

    public void setUserData() {
        Map<String, String> data = new UserDataService(context).getData();
        userId = value(data, "user_id");
        userRealName = value(data, "user_realname");
        userToken = value(data, "user_token");
        user_gender = value(data, "user_gender");
        user_age = value(data, "user_age");
    }

    /**
     * A missing key or a null stored column becomes an empty string, so the fields never turn
     * null.
     */
    private static String value(Map<String, String> data, String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }
}
