package com.melraro.base.database.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melraro.base.database.DBManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The logged-in user's id, token, name, gender and age (UserData) in the one-row SQLite table
 * USERDATA (doctor.db).
 */
public class UserDataService {

    private static final String TABLE_USERDATA = "USERDATA";
    private static final String[] COLUMNS = new String[]{
            "user_id", "user_realname", "user_token", "user_gender", "user_age",
    };
    private static final Map<String, String> FIELDS = new LinkedHashMap<String, String>();

    static {
        for (String column : COLUMNS) {
            FIELDS.put(column, "text");
        }
    }

    private Context context;

    public UserDataService(Context context) {
        this.context = context;
    }

    private DBManager open() {
        DBManager dbManager = new DBManager(context);
        dbManager.create(TABLE_USERDATA, FIELDS);
        return dbManager;
    }

    /**
     * Writes the given columns (keys as in COLUMNS; others are ignored); the columns not given keep
     * their values.
     */
    public void saveData(Map<String, String> data) {
        ContentValues cv = new ContentValues();
        for (String column : COLUMNS) {
            if (data.containsKey(column)) {
                cv.put(column, data.get(column));
            }
        }
        DBManager dbManager = open();
        if (dbManager.update(TABLE_USERDATA, cv, null, null) == 0) {
            dbManager.insert(TABLE_USERDATA, cv);
        }
        dbManager.close();
    }

    /**
     * The stored columns, empty when nothing is stored.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        DBManager dbManager = open();
        Cursor cursor = dbManager.query("select * from " + TABLE_USERDATA + " order by id limit 1", null);
        if (cursor.moveToFirst()) {
            for (String column : COLUMNS) {
                data.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
        }
        cursor.close();
        dbManager.close();
        return data;
    }
}
