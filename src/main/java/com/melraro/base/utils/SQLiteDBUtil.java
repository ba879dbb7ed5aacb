/*
 * Keeps one SQLite file, doctor.db at schema version 7, through SQLiteOpenHelper, and builds its
 * tables at run time from field maps, because onCreate adds none. Callers create a table with
 * createTable or createTextTable, fill it with insertRecord and read it back with getAllRecords as
 * lists of name-to-string maps, using isExistTable and isExistRecord as guards. genCommonData
 * chains these steps: when a table is absent it fetches a JSON array, creates the table, maps each
 * object's id and name to code and title, and inserts the rows. The static provinceId is shared by
 * all instances and supplies parent_code for CITY rows.
 */
package com.melraro.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnevex.base.utils.UtilsLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

public class SQLiteDBUtil extends SQLiteOpenHelper {
	/**
	 * Static, so a value set through any instance is the one the static genCommonData reads; set
	 * it before loading CITY, because an empty value leaves parent_code out of every row.
	 */
	private static String provinceId;

	public String getProvinceId() {
		return SQLiteDBUtil.provinceId;
	}

	public void setProvinceId(String provinceId) {
		SQLiteDBUtil.provinceId = provinceId;
	}

	/**
	 * Both constructors pass this to SQLiteOpenHelper, so raising it makes an existing file run
	 * onUpgrade once for each version between its stored one and this.
	 */
	private static final int DATABASE_VERSION = 7;
	// Database创建时的版本号
	private static final String DATABASE_NAME = "doctor.db";
	// Database的名字

	/**
	 * 返回一个Database类的实例
	 * 
	 * @param context
	 */
	public SQLiteDBUtil(Context context) {
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文环境，一般为activity
	 * @param name
	 *            数据库文件名
	 * @param factory
	 *            游标工厂，一般设为null，表示使用系统默认的即可
	 * @param version
	 *            数据库文件版本号（忽略，始终使用DATABASE_VERSION）
	 */
	public SQLiteDBUtil(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
		super(context, name, factory, DATABASE_VERSION);

	}

	/**
	 * 创建数据库文件时被回调
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * 版本号发生变化时被回调
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps run in order from oldVersion+1 to newVersion. A file at version 1 opened at
		// version 7 gets cases 2, 3, 4 and 5 in turn, while 6 and 7 add nothing. Each step is
		// skipped when its table is missing, and needs its columns to be absent, or SQLite rejects the ALTER.
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			switch (version) {
			case 2:
				if (!hasTable(db, "MESSAGE")) break;
				db.execSQL("ALTER TABLE MESSAGE ADD COLUMN extend text");
				break;
			case 3:
				if (!hasTable(db, "MESSAGE")) break;
				db.execSQL("ALTER TABLE MESSAGE ADD COLUMN group_id text");
				db.execSQL("ALTER TABLE MESSAGE ADD COLUMN group_title text");
				db.execSQL("ALTER TABLE MESSAGE ADD COLUMN group_logo text");
				db.execSQL("ALTER TABLE MESSAGE ADD COLUMN user_type text");
				db.execSQL("ALTER TABLE MESSAGE ADD COLUMN user_head text");
				break;
			case 4:
				if (!hasTable(db, "MESSAGE")) break;
				db.execSQL("ALTER TABLE MESSAGE ADD COLUMN voice_length text");
				db.execSQL("ALTER TABLE MESSAGE ADD COLUMN is_play text");

				break;
			case 5:
				if (!hasTable(db, "USERINFO")) break;
				db.execSQL("ALTER TABLE USERINFO ADD COLUMN a text");
				db.execSQL("ALTER TABLE USERINFO ADD COLUMN b text");
				db.execSQL("ALTER TABLE USERINFO ADD COLUMN c text");
				db.execSQL("ALTER TABLE USERINFO ADD COLUMN d text");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Uses the database handed in rather than the helper's getters, because during onUpgrade the
	 * helper is still opening the file; the name is compared untrimmed.
	 */
	private static boolean hasTable(SQLiteDatabase db, String tableName) {
		Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type ='table' and name =?", new String[] { tableName });
		try {
			// An empty cursor gives false, and the finally closes the cursor even if reading it
			// throws.
			return cursor.moveToNext() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 更新表（仅构造语句，未执行）
	 * 
	 * @param tableName
	 */
	public void updateTable(String tableName, Map<String, String> fieldsMap) {
		if (isExistTable(tableName)) {
			try {
				SQLiteDatabase dbWrite = this.getReadableDatabase();

				String sql = "UPDATE " + tableName + " SET title=?"
						+ "where type ='table' and name ='" + tableName.trim()
						+ "' ";
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 判断表是否存在
	 * 
	 * @param tableName
	 * @return
	 */
	public boolean isExistTable(String tableName) {
		Cursor cursor = null;
		boolean result = false;
		// A null name returns false without opening the database.
		if (tableName != null) {

			try {
				SQLiteDatabase db = this.getReadableDatabase();
				String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
				// The name is trimmed before binding, so " CITY " finds the table CITY.
				cursor = db.rawQuery(sql, new String[] { tableName.trim() });
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						result = true;
					}
				}

			} catch (Exception e) {

			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		// Any exception from opening or querying is swallowed and leaves result false, so an error
		// reads the same as an absent table.
		return result;
	}

	/**
	 * 判断表和数据是否存在
	 * 
	 * @param tableName
	 * @return
	 */
	public boolean isExistRecord(String tableName, String where) {
		boolean result = false;
		// The table is checked first, so the count query never runs against a missing table, which
		// gives false.
		if (tableName != null && isExistTable(tableName)) {

			try {
				SQLiteDatabase db = this.getReadableDatabase();
				String sql = "select count(*) as c from " + tableName.trim();
				if (StringUtil.isNotEmpty(where)) {
					// The where text goes right after the table name with no space or keyword
					// added, so the caller passes text such as " where code='1'"; any exception
					// gives false.
					sql += where;
				}
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						result = true;
					}
				}
				cursor.close();

			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * 根据传入map创建表
	 * 
	 * @param tableName
	 * @param fields
	 */
	public void createTable(String tableName, Map<String, String> fields) {
		// "if not exists" keeps an existing table with its old columns, and the new columns follow
		// the map's iteration order.
		String sql = "CREATE TABLE if not exists " + tableName
				+ " (id INTEGER primary key autoincrement,";
		for (String field : fields.keySet()) {
			sql += field + " " + fields.get(field) + ",";
		}
		// For {code: text, title: text} the loop ends with "code text,title text," and this swaps
		// the last comma for ");". With an empty map the comma after autoincrement is dropped
		// instead, leaving only id.
		sql = sql.substring(0, sql.length() - 1) + ");";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql);

	}

	/**
	 * 根据传入map创建表
	 * 
	 * @param tableName
	 * @param fields
	 */
	public void createTextTable(String tableName, Map<String, String> fields) {
		String sql = "CREATE TABLE if not exists " + tableName
				+ " (id INTEGER primary key autoincrement,";
		for (String field : fields.keySet()) {
			// Map values are ignored, so every column is declared text whatever the map holds.
			sql += field + " text,";
		}
		sql = sql.substring(0, sql.length() - 1) + ");";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql);

	}

	public Cursor selectRecord(String tableName, String[] fields) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns every column and row; the caller owns the cursor and must close it.
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		return cursor;
	}

	public List<HashMap<String, Object>> getAllRecords(String tableName,
			String[] fields) {
		SQLiteDatabase db = this.getReadableDatabase();
		String fieldStr = "";
		// For {a, b} this builds " a, b," and the substring drops the last comma; fields needs at
		// least one name, or substring gets -1 and throws.
		for (String field : fields) {
			fieldStr += " " + field + ",";
		}
		Cursor c = db.rawQuery("select "
				+ fieldStr.substring(0, fieldStr.length() - 1) + " from "
				+ tableName, null);
		int columnsSize = c.getColumnCount();
		List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		int nameColumnIndex;
		while (c.moveToNext()) {
			map = new HashMap<String, Object>();
			for (int i = 0; i < columnsSize; i++) {
				for (String field : fields) {
					// Looks each field up by its upper-cased name while the map key keeps the
					// caller's spelling; a name with no column (index -1) is left out of that row,
					// and values are read as strings.
					nameColumnIndex = c.getColumnIndex(field.toUpperCase());
					if (nameColumnIndex >= 0) {
						map.put(field, c.getString(nameColumnIndex));
					}
				}
			}
			listData.add(map);

		}
		c.close();
		return listData;
	}

	/***
	 * 获取记录
	 * 
	 * @param tableName
	 * @param fields
	 * @param where
	 * @return
	 */
	public List<HashMap<String, Object>> getAllRecords(String tableName,
			String[] fields, Map<String, Object> where) {
		SQLiteDatabase db = this.getReadableDatabase();
		String fieldStr = "";
		String whereStr = "";
		List<String> whereArgs = new ArrayList<String>();
		for (String field : fields) {
			fieldStr += " " + field + ",";
		}
		// Pass null for no filter: an empty non-null map still appends " where " with nothing
		// after it, and the query fails.
		if (where != null) {
			whereStr += " where ";
			for (String key : where.keySet()) {
				Object value = where.get(key);
				// A null value becomes "is null" with no bound argument, so whereArgs stays
				// aligned with the ? marks.
				if (value == null) {
					whereStr += key + " is null";
				} else {
					whereStr += key + "=?";
					whereArgs.add(String.valueOf(value));
				}
				// With {code: 3, title: null} the loop gives " where code=? and title is null and
				// ", and the cut below removes four characters, leaving a trailing space and args
				// ["3"]; one key adds no "and".
				if (where.size() > 1) {
					whereStr += " and ";
				}
			}
			if (where.size() > 1) {
				whereStr=whereStr.substring(0, whereStr.length()-4);
			}
		}
		Cursor c = db.rawQuery("select "
				+ fieldStr.substring(0, fieldStr.length() - 1) + " from "
				+ tableName + whereStr,
				whereArgs.isEmpty() ? null : whereArgs.toArray(new String[whereArgs.size()]));
		int columnsSize = c.getColumnCount();
		List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		int nameColumnIndex;
		while (c.moveToNext()) {
			map = new HashMap<String, Object>();
			for (int i = 0; i < columnsSize; i++) {
				for (String field : fields) {
					nameColumnIndex = c.getColumnIndex(field.toUpperCase());
					if (nameColumnIndex >= 0) {
						map.put(field, c.getString(nameColumnIndex));
					}
				}
			}
			listData.add(map);

		}
		if (c != null) {
			c.close();
		}
		return listData;
	}

	/**
	 * 插入一个数据
	 * 
	 * @param tableName
	 * @param fieldsList
	 */
	public void insertRecord(String tableName, List<Map<String, String>> fieldsList) {
		SQLiteDatabase db = this.getWritableDatabase();
		// All rows share one transaction and are committed together at setTransactionSuccessful
		// and endTransaction; an empty list commits nothing.
		db.beginTransaction();
		UtilsLog.v("SQLiteDBUtil", "##-->>insertRecord.fieldsList:" + fieldsList);
		for (Map<String, String> fields : fieldsList) {
			ContentValues cv = new ContentValues();
			for (String field : fields.keySet()) {
				cv.put(field, fields.get(field));
			}
			// replace is INSERT OR REPLACE: a row matching an existing id or other unique value
			// overwrites it, and rows without id get the next autoincrement id.
			db.replace(tableName, null, cv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	/**
	 * 删除相应的数据
	 * 
	 * @param tableName
	 * @param id
	 */
	public void deleteRecord(String tableName, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "id = ?";
		String[] whereValue = { Integer.toString(id) };
		db.delete(tableName, where, whereValue);
		// After this close, the helper's next getWritableDatabase or getReadableDatabase call
		// reopens the file.
		db.close();
	}

	/**
	 * 删除所有数据
	 * 
	 * @param tableName
	 */
	public void deleteAllRecord(String tableName) {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row but keeps the table.
		db.delete(tableName, null, null);
		db.close();
	}

	/**
	 * 删除数据表
	 * 
	 * @param tableName
	 */
	public void dropTable(String tableName) {
		String sql = "DROP TABLE IF EXISTS " + tableName;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql);
		// onCreate adds no tables, so the table stays gone until createTable is called for it
		// again.
		this.onCreate(db);

	}

	/**
	 * 生成和本地数据库中的公共数据：地市、省份、国家。
	 * 
	 * @param sqLiteDBUtil
	 *            数据库操作对象
	 * @param tableName
	 *            表名，如省份，地市
	 * @param fieldsMap
	 *            表里面的字段
	 * @param context
	 *            调用时的上下文
	 */
	public static void genCommonData(SQLiteDBUtil sqLiteDBUtil,
									String tableName, Map<String, String> fieldsMap, Context context) {
		// Runs only when the table is absent, so each table is fetched and filled at most once
		// while it exists.
		if (!sqLiteDBUtil.isExistTable(tableName)) {
			try {
				String url = "";
				if ("COUNTRY".equals(tableName)) {
				} else if ("PROVINCE".equals(tableName)) {
				} else if ("CITY".equals(tableName)) {
					if (StringUtil.isNotEmpty(provinceId)) {
					}
				}
				LogUtil.v("SQLiteDBUtil", "##-->>url:" + url);
				String result = HttpClientUtil.get(url, context);
				JSONArray jsonArray = new JSONArray(result);
				// An empty array creates no table, so a later call fetches again.
				if (jsonArray.length() > 0) {
					sqLiteDBUtil.createTable(tableName, fieldsMap);
					List<Map<String, String>> fieldsList = new ArrayList<Map<String, String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> fields = new HashMap<String, String>();
						// Only the keys code and title get values, from each object's id and name;
						// other fieldsMap keys become columns but stay empty here.
						for (String filed : fieldsMap.keySet()) {
							if ("code".equals(filed)) {
								fields.put(filed, jsonArray.getJSONObject(i)
										.getString("id"));
							} else if ("title".equals(filed)) {
								fields.put(filed, jsonArray.getJSONObject(i)
										.getString("name"));
							}
						}
						if ("CITY".equals(tableName)
								&& StringUtil.isNotEmpty(provinceId)) {
							// The CITY fieldsMap must include parent_code so that this value has a
							// column.
							fields.put("parent_code", provinceId);
						}
						fieldsList.add(fields);
					}
					if ("COUNTRY".equals(tableName)) {
						// Country rows are sorted with CountryComparator before insert, so their
						// autoincrement ids follow that order.
						Collections.sort(fieldsList, new CountryComparator());
					}
					sqLiteDBUtil.insertRecord(tableName, fieldsList);
				}
			} catch (ClientProtocolException e) {

				// Network and JSON errors are printed and swallowed; a JSON error after
				// createTable leaves the table present but empty, and later calls skip it because
				// it exists.
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}
}
