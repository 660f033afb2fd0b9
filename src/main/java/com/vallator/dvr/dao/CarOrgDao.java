/*
 * Stores and reads TrafficQueryInfo records in the t_car_org SQLite table, one row per record with
 * seven columns. Each public method checks its arguments and hands off to a private worker. The
 * worker opens the database through DatabaseManager, runs one statement and closes it in a finally
 * block, so no handle outlives the call. Writes go through buildInsertSql and toArgs, whose column
 * and value orders must match, and reads map each cursor row back with fromCursor. Errors are
 * printed and swallowed, so callers see false or an empty or partial list instead of an exception.
 */
package com.vallator.dvr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallator.dvr.db.DatabaseManager;
import com.vallator.dvr.model.TrafficQueryInfo;

import java.util.ArrayList;
import java.util.List;

public class CarOrgDao {
	//定义表的名称
	public final static String TABLE_NAME = "t_car_org";
	//定义各个表字段
	public final static String COLUMN_PROVINCE = "province";
	public final static String COLUMN_CITY = "city";
	public final static String COLUMN_CAR_ORG = "carorg";
	/**
	 * lsprefix is also the filter column in selectByLsPrefix, and province in selectWithProvince.
	 * There they are written as literal names rather than through these constants, so renaming a
	 * column means editing those queries too.
	 */
	public final static String COLUMN_LS_PREFIX = "lsprefix";
	public final static String COLUMN_LS_NUM = "lsnum";
	public final static String COLUMN_FRAME_NO = "frameno";
	public final static String COLUMN_ENGINE_NO = "engineno";
	
	/**
	 * Created on the first getInstance call and reused afterwards; the DAO keeps no other state,
	 * so each call works only through the Context it is given.
	 */
	private static CarOrgDao INSTANCE = null;
	
	private CarOrgDao() {
	}
	
	/**
	 * CarOrgDao 单例
	 */
	public static CarOrgDao getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new CarOrgDao();
		}
		return INSTANCE;
	}
	
	/**
	 * 保存数据
	 */
	public boolean save(TrafficQueryInfo trafficQueryInfo, Context c) {
		if (trafficQueryInfo != null && c != null) {
			return insertOrReplace(trafficQueryInfo, c);
		}
		return false;
	}
	
	/**
	 * 添加/修改
	 */
	private boolean insertOrReplace(TrafficQueryInfo trafficQueryInfo, Context c) {
		// The handle opened here is released in finally whether execSQL succeeds or throws;
		// success becomes true only after execSQL returns.
		SQLiteDatabase db = DatabaseManager.openDatabase(c);
		boolean success = false;
		
		// With insert or replace, a row that clashes with a stored one on a unique or primary key
		// constraint replaces it instead of failing; without a clash a new row is added.
		String insertSql = buildInsertSql();
		Object[] replacements = toArgs(trafficQueryInfo);
		
		try {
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
	 * 获取所有数据
	 */
	public List<TrafficQueryInfo> getAll(Context c) {
		// A null Context yields null, while a failed query yields an empty or partial list, so
		// callers must handle both.
		if (c != null) {
			return selectAll(c);
		}
		return null;
	}

	/**
	 * 查询全部
	 */
	private List<TrafficQueryInfo> selectAll(Context c) {
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseManager.openDatabase(c);
		List<TrafficQueryInfo> list = new ArrayList<TrafficQueryInfo>();

		try {
			cursor = db.rawQuery("select * from " + TABLE_NAME,null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(fromCursor(cursor));
				}
				// Closing and nulling the cursor here keeps finally from closing it twice; if
				// moveToNext or fromCursor throws, the cursor is still non-null and finally closes
				// it.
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
		return list;
	}
	
	/**
	 * 获取所有省份数据
	 */
	public List<TrafficQueryInfo> getWithProvince(Context c) {
		if (c != null) {
			return selectWithProvince(c);
		}
		return null;
	}

	/**
	 * 查询省份
	 */
	private List<TrafficQueryInfo> selectWithProvince(Context c) {
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseManager.openDatabase(c);
		List<TrafficQueryInfo> list = new ArrayList<TrafficQueryInfo>();

		try {
			// Rows whose province is SQL NULL are left out; an empty string still counts as
			// present.
			cursor = db.rawQuery("select * from " + TABLE_NAME + " where province IS NOT NULL",null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(fromCursor(cursor));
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
		return list;
	}
	
	/**
	 * 按车牌前缀获取数据
	 */
	public List<TrafficQueryInfo> getByLsPrefix(Context c, String lsprefix) {
		if (c != null) {
			return selectByLsPrefix(c, lsprefix);
		}
		return null;
	}
	
	/**
	 * 按车牌前缀查询
	 */
	private List<TrafficQueryInfo> selectByLsPrefix(Context c, String lsprefix) {
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseManager.openDatabase(c);
		List<TrafficQueryInfo> list = new ArrayList<TrafficQueryInfo>();

		try {
			// String.valueOf turns a null prefix into the text "null", so a null argument matches
			// only rows that store that literal text, never rows where lsprefix is SQL NULL.
			cursor = db.rawQuery("select * from " + TABLE_NAME + " where lsprefix = ?", new String[]{String.valueOf(lsprefix)});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(fromCursor(cursor));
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
		return list;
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
	private ContentValues toContentValues(TrafficQueryInfo trafficQueryInfo) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_PROVINCE, trafficQueryInfo.getProvince());
		contentValues.put(COLUMN_CITY, trafficQueryInfo.getCity());
		contentValues.put(COLUMN_CAR_ORG, trafficQueryInfo.getCarorg());
		contentValues.put(COLUMN_LS_PREFIX, trafficQueryInfo.getLsprefix());
		contentValues.put(COLUMN_LS_NUM, trafficQueryInfo.getLsnum());
		contentValues.put(COLUMN_FRAME_NO, trafficQueryInfo.getFrameno());
		contentValues.put(COLUMN_ENGINE_NO, trafficQueryInfo.getEngineno());
		return contentValues;
	}
	
	private String buildInsertSql() {
		// Produces "insert or replace into
		// t_car_org(province,city,carorg,lsprefix,lsnum,frameno,engineno )values (?,?,?,?,?,?,?)".
		// The seven placeholders bind by position to toArgs, so adding a column means changing
		// both methods in the same order.
		StringBuffer insertSql = new StringBuffer("insert or replace into ");
		insertSql.append(TABLE_NAME).append("(")
				.append(COLUMN_PROVINCE).append(",")
				.append(COLUMN_CITY).append(",")
				.append(COLUMN_CAR_ORG).append(",")
				.append(COLUMN_LS_PREFIX).append(",")
				.append(COLUMN_LS_NUM).append(",")
				.append(COLUMN_FRAME_NO).append(",")
				.append(COLUMN_ENGINE_NO).append(" )")
				.append("values (?,?,?,?,?,?,?)");
		return insertSql.toString();
	}
	
	/**
	 * Values follow exactly the column order of buildInsertSql; a null getter result binds as SQL
	 * NULL.
	 */
	private Object[] toArgs(TrafficQueryInfo trafficQueryInfo) {
		return new Object[] {
				trafficQueryInfo.getProvince(),
				trafficQueryInfo.getCity(),
				trafficQueryInfo.getCarorg(),
				trafficQueryInfo.getLsprefix(),
				trafficQueryInfo.getLsnum(),
				trafficQueryInfo.getFrameno(),
				trafficQueryInfo.getEngineno()
		};
	}

	/**
	 * Columns are found by name, so the column order of select * does not matter; every value,
	 * lsnum included, is read back as a string.
	 */
	private TrafficQueryInfo fromCursor(Cursor cursor) {
		TrafficQueryInfo trafficQueryInfo = new TrafficQueryInfo();
		trafficQueryInfo.setProvince(cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE)));
		trafficQueryInfo.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
		trafficQueryInfo.setCarorg(cursor.getString(cursor.getColumnIndex(COLUMN_CAR_ORG)));
		trafficQueryInfo.setLsprefix(cursor.getString(cursor.getColumnIndex(COLUMN_LS_PREFIX)));
		trafficQueryInfo.setLsnum(cursor.getString(cursor.getColumnIndex(COLUMN_LS_NUM)));
		trafficQueryInfo.setFrameno(cursor.getString(cursor.getColumnIndex(COLUMN_FRAME_NO)));
		trafficQueryInfo.setEngineno(cursor.getString(cursor.getColumnIndex(COLUMN_ENGINE_NO)));
		return trafficQueryInfo;
	}
	
	/**
	 * 判断违章地区表是否有数据
	 * @param c
	 * @return true 有数据  false 无数据
	 */
	public boolean hasRecords(Context c) {
		boolean success = false;
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseManager.openDatabase(c);
		try {
			// count(*) returns one row even for an empty table, so the early return covers only a
			// null cursor or one with no row. That return still runs finally, which closes the
			// cursor and the database.
			cursor = db.rawQuery("select count(*) from " + TABLE_NAME,null);
			if (cursor == null || !cursor.moveToFirst()) {
				return false;
			}
			if (cursor.getInt(0) > 0) {
				success = true;
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.closeDatabase(db);
		}
		return success;
	}
}
