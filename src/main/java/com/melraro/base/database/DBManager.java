package com.melraro.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melraro.base.utils.SQLiteDBUtil;

import java.util.Map;

/**
 * Access to the app's own SQLite file (doctor.db, opened through SQLiteDBUtil) for the tables kept
 * outside greenDAO. Open one per job and close it afterwards.
 */
public class DBManager {

    private SQLiteDBUtil helper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = new SQLiteDBUtil(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Creates the table when missing: an id column (integer primary key autoincrement) and one
     * column per entry, name to SQL type.
     */
    public void create(String table, Map<String, String> fields) {
        helper.createTable(table, fields);
    }

    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public int update(String table, ContentValues values, String where, String[] whereArgs) {
        return db.update(table, values, where, whereArgs);
    }

    public int delete(String table, String where, String[] whereArgs) {
        return db.delete(table, where, whereArgs);
    }

    /**
     * The caller closes the cursor.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        helper.close();
    }
}
