/*
 * Keeps three pairs of external app ids and secrets in t_app_key and loads them back as a single
 * OtherAppKey. save writes a row with insert or replace through buildInsertSql and toArgs, getKey
 * reads through fromCursor, and deleteAll empties the table. Each of these opens the database via
 * DatabaseManager and closes it in finally. Errors are printed and turned into false or null.
 */
package com.vallator.dvr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallator.dvr.db.DatabaseManager;
import com.vallator.dvr.model.OtherAppKey;

public class OtherAppKeyDao {
	//定义表的名称
	public final static String TABLE_NAME = "t_app_key";
	//定义各个表字段
	public final static String COLUMN_WX_APP_ID = "weixin_app_id";
	public final static String COLUMN_WX_SECRET_ID = "weixin_secret_id";
	public final static String COLUMN_QQ_APP_ID = "qq_app_id";
	public final static String COLUMN_QQ_SECRET_ID = "qq_secret_id";
	public final static String COLUMN_WB_APP_ID = "weibo_app_id";
	public final static String COLUMN_WB_SECRET_ID = "weibo_secret_id";
	
	private static OtherAppKeyDao INSTANCE = null;
	
	private OtherAppKeyDao() {
		
	}
	
	/**
	 * OtherAppKeyDao单例
	 */
	public static OtherAppKeyDao getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new OtherAppKeyDao();
		}
		return INSTANCE;
	}
	
	/**
	 * 保存数据
	 */
	public boolean save(OtherAppKey other_app_key, Context c) {
		if (other_app_key != null && c != null) {
			return insertOrReplace(other_app_key, c);
		}
		return false;
	}
	
	/**
	 * 添加/修改
	 */
	private boolean insertOrReplace(OtherAppKey other_app_key, Context c) {
		SQLiteDatabase db = DatabaseManager.openDatabase(c);
		boolean success = false;
		
		String insertSql = buildInsertSql();
		Object[] replacements = toArgs(other_app_key);
		
		try {
			// If no key constraint clashes, each save adds another row instead of replacing the
			// earlier one, and getKey then returns whichever row the cursor yields last.
			db.execSQL(insertSql, replacements);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.closeDatabase(db);
		}
		
		return success;
	}
	
	/**
	 * 获取Key
	 */
	public OtherAppKey getKey(Context c) {
		// A null Context returns null, the same as an empty table or a failed query, so callers
		// cannot tell these cases apart.
		if (c != null) {
			return selectKey(c);
		}
		return null;
	}
	
	/**
	 * 查询Key
	 */
	private OtherAppKey selectKey(Context c) {
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseManager.openDatabase(c);
		// Stays null when the table has no rows or the query throws.
		OtherAppKey other_app_key = null;

		try {
			cursor = db.rawQuery("select * from " + TABLE_NAME,null);
			if (cursor != null) {
				// Each row overwrites the previous result, so with several rows the one visited
				// last wins. select * has no ORDER BY, so that order is whatever SQLite returns.
				while (cursor.moveToNext()) {
					other_app_key = fromCursor(cursor);
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.closeDatabase(db);
		}
		return other_app_key;
	}
	
	/**
	 * 清除数据表
	 */
	public boolean deleteAll(Context context) {
		boolean isSuccess = false;
		SQLiteDatabase db = DatabaseManager.openDatabase(context);
		try {
			db.execSQL(" DELETE FROM " + TABLE_NAME);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.closeDatabase(db);
		}
		return isSuccess;
	}

	/**
	 * 转换为ContentValues
	 */
	private ContentValues toContentValues(OtherAppKey other_app_key) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_WX_APP_ID, other_app_key.getWxAppId());
		contentValues.put(COLUMN_WX_SECRET_ID, other_app_key.getWxSecretId());
		contentValues.put(COLUMN_QQ_APP_ID, other_app_key.getQqAppId());
		contentValues.put(COLUMN_QQ_SECRET_ID, other_app_key.getQqSecretId());
		contentValues.put(COLUMN_WB_APP_ID, other_app_key.getWbAppId());
		contentValues.put(COLUMN_WB_SECRET_ID, other_app_key.getWbSecretId());
		return contentValues;
	}
	
	/**
	 * sql语句
	 */
	private String buildInsertSql() {
		StringBuffer insertSql = new StringBuffer("insert or replace into ");
		// The six placeholders bind in order to the six values from toArgs, so both methods must
		// list the columns identically; for example, a swapped pair would store an app id in a
		// secret column.
		insertSql.append(TABLE_NAME).append("(")
				.append(COLUMN_WX_APP_ID).append(",")
				.append(COLUMN_WX_SECRET_ID).append(",")
				.append(COLUMN_QQ_APP_ID).append(",")
				.append(COLUMN_QQ_SECRET_ID).append(",")
				.append(COLUMN_WB_APP_ID).append(",")
				.append(COLUMN_WB_SECRET_ID).append(" )")
				.append("values (?,?,?,?,?,?)");
		return insertSql.toString();
	}
	
	/**
	 * 插入语句的参数
	 */
	private Object[] toArgs(OtherAppKey other_app_key) {
		return new Object[] {
				other_app_key.getWxAppId(),
				other_app_key.getWxSecretId(),
				other_app_key.getQqAppId(),
				other_app_key.getQqSecretId(),
				other_app_key.getWbAppId(),
				other_app_key.getWbSecretId()
		};
	}

	private OtherAppKey fromCursor(Cursor cursor) {
		OtherAppKey other_app_key = new OtherAppKey();
		// Columns are found by name, so the table's physical column order does not matter here.
		other_app_key.setWxAppId(cursor.getString(cursor.getColumnIndex(COLUMN_WX_APP_ID)));
		other_app_key.setWxSecretId(cursor.getString(cursor.getColumnIndex(COLUMN_WX_SECRET_ID)));
		other_app_key.setQqAppId(cursor.getString(cursor.getColumnIndex(COLUMN_QQ_APP_ID)));
		other_app_key.setQqSecretId(cursor.getString(cursor.getColumnIndex(COLUMN_QQ_SECRET_ID)));
		other_app_key.setWbAppId(cursor.getString(cursor.getColumnIndex(COLUMN_WB_APP_ID)));
		other_app_key.setWbSecretId(cursor.getString(cursor.getColumnIndex(COLUMN_WB_SECRET_ID)));
		return other_app_key;
	}
}
