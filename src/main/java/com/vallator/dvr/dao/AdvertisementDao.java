/*
 * Persists advertisement rows in the SQLite table t_advertisement and reads them back as
 * Advertisement objects, either all rows or only those whose type column is 1 or 2. Writes go from
 * save to executeInsert, which pairs the fixed nine-column statement from buildInsertSql with the
 * same-ordered values from toBindArgs. Reads go through queryAll or queryByType, which turn each
 * cursor row into an object with fromCursor. Every database operation obtains the database from
 * DatabaseManager and closes it in a finally block, so no handle is kept between calls. Errors are
 * printed; writes then return false, and reads return whatever rows were collected before the
 * error.
 */
package com.vallator.dvr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallator.dvr.db.DatabaseManager;
import com.vallator.dvr.model.Advertisement;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementDao {

	/**
	 * Table targeted by every statement in this class.
	 */
	public static final String TABLE_NAME = "t_advertisement";

    /**
     * Column names shared by buildInsertSql, toContentValues and fromCursor; this order matches
     * both the insert column list and the bind argument order.
     */
    public static final String COL_TITLE = "title";
    public static final String COL_SUBTITLE = "subtitle";
    public static final String COL_SUMMARY = "summary";
    public static final String COL_PIC = "pic";
    public static final String COL_URL = "url";
    public static final String COL_SORT_NO = "sort_no";
    public static final String COL_TYPE = "type";
    public static final String COL_SITE = "site";
    public static final String COL_REMARK = "remark";

	
	/**
	 * Created on the first getInstance call and reused afterwards; the object holds no other
	 * state.
	 */
	private static AdvertisementDao instance = null;
	
	private  AdvertisementDao (){
		
	}
	
	public static AdvertisementDao getInstance (){
		
		// Lazy creation: the first caller builds the instance, later callers get the same one.
		if (instance == null){
			
			instance =new AdvertisementDao();
		}
		
		return instance;
	}
	
	/**
	 * 保存或更新一个Advertisement实体类
	 * 
	 * @param advertisement
	 * @param context
	 * @return
	 */
	public boolean save(Advertisement advertisement, Context context) {

		// A null entity or context returns false without opening the database, so false means
		// either rejected input or a failed insert.
		if (advertisement == null || context == null) {
			return false;
		}

		// The statement is insert or replace, so SQLite replaces an existing row only when the new
		// one collides with a unique or primary key constraint of the table; otherwise a new row
		// is added.
		return executeInsert(advertisement, context);

	}
	
	/**
	 * 保存或更新多个Advertisement实体类
	 * 
	 * @param list
	 * @param context
	 */
	public void saveAll(List<Advertisement> list, Context context){
		
        // Each element runs its own open, insert and close cycle through save; per-item false
        // results are ignored, and a null list throws NullPointerException before any insert.
        for (Advertisement advertisement : list) {
        	save(advertisement,context);
		}
	}
	
	private boolean executeInsert(Advertisement advertisement, Context context) {
		
		SQLiteDatabase db = DatabaseManager.getDatabase(context);

		// Statement and arguments are built before the try block, so an exception from a getter
		// reaches the caller instead of becoming false.
		String sql = buildInsertSql();
		// The nine values must stay in the same order as the nine columns and nine placeholders
		// produced by buildInsertSql.
		Object[] bindArgs = toBindArgs(advertisement);

		try {

			db.execSQL(sql, bindArgs);

			return true;

		} catch (Exception e) {
			// Any exception, including a constraint failure, is printed and the method falls
			// through to return false.
			e.printStackTrace();
		} finally {
			// Runs on both the success and the failure path, so the database is closed before true
			// or false reaches the caller.
			DatabaseManager.closeDatabase(db);
		}

		return false;
	}
	
	/**
	 * 获取Advertisement实体列表
	 * 
	 * @param context
	 * @return
	 */
	public List<Advertisement> getAll(Context context) {
		
		// A null context yields null rather than an empty list, so callers must check for both.
		if (context == null) {
			return null;
		}

		return queryAll(context);
	}
	
	/**
	 * Returns only rows whose type column equals 2.
	 */
	public List<Advertisement> getByTypeTwo(Context context){
		
		if (context == null) {
			return null;
		}

		return queryByType(context, 2);
	}
	
	/**
	 * Returns only rows whose type column equals 1.
	 */
	public List<Advertisement> getByTypeOne(Context context){
		
		if (context == null) {
			return null;
		}

		return queryByType(context, 1);
	}
	
	
	/**
	 * No WHERE or ORDER BY, so rows come back in the order SQLite chooses; an empty table gives an
	 * empty list.
	 */
	private List<Advertisement> queryAll(Context context) {
		
		SQLiteDatabase db = DatabaseManager.getDatabase(context);
		
		List<Advertisement> list = new ArrayList<Advertisement>();
				
		Cursor c = null;

		try {

			String sql = "select * from " + TABLE_NAME;

			c = db.rawQuery(sql, null);
			
			if (c != null){
				
				while (c.moveToNext()) {

					Advertisement advertisement = fromCursor(c);

					list.add(advertisement);

				}

				// The finally block closes the cursor as well, which covers the path where
				// fromCursor throws partway through the loop.
				c.close();
			
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseManager.closeDatabase(db);
		}

		// After an error this list still holds the rows mapped before the failure.
		return list;
	}
	
	private List<Advertisement> queryByType(Context context,int type) {
		
		SQLiteDatabase db = DatabaseManager.getDatabase(context);
		
		List<Advertisement> list = new ArrayList<Advertisement>();
				
		Cursor c = null;

		try {

			// The int is concatenated directly, e.g. type 2 gives "select * from t_advertisement
			// WHERE type = 2".
			String sql = "select * from " + TABLE_NAME + " WHERE type = " + type;

			c = db.rawQuery(sql, null);
			
			if (c != null){
				
				while (c.moveToNext()) {

					Advertisement advertisement = fromCursor(c);

					list.add(advertisement);

				}

				c.close();
			
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DatabaseManager.closeDatabase(db);
		}

		return list;
	}
	
	/**
	 * Returns true whenever the statement runs, even if the table was already empty.
	 */
	public boolean deleteAll(Context context) {

		SQLiteDatabase db = DatabaseManager.getDatabase(context);

		try {

			db.execSQL(" DELETE FROM " + TABLE_NAME);

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.closeDatabase(db);
		}

		return false;
	}
	
	
	/**
	 * Removes only rows with type 1, leaving type 2 rows in place.
	 */
	public boolean deleteByTypeOne(Context context) {

		SQLiteDatabase db = DatabaseManager.getDatabase(context);

		try {

			db.execSQL(" DELETE FROM " + TABLE_NAME + " WHERE type = 1");

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.closeDatabase(db);
		}

		return false;
	}
	
	/**
	 * Removes only rows with type 2, leaving type 1 rows in place.
	 */
	public boolean deleteByTypeTwo(Context context) {

		SQLiteDatabase db = DatabaseManager.getDatabase(context);

		try {

			db.execSQL(" DELETE FROM " + TABLE_NAME + " WHERE type = 2");

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.closeDatabase(db);
		}

		return false;
	}
	
	/**
	 * Maps the same nine columns to a ContentValues keyed by column name.
	 */
	private ContentValues toContentValues(Advertisement advertisement){
		
		ContentValues cv = new ContentValues();
		
        cv.put(AdvertisementDao.COL_TITLE, advertisement.getTitle());
		cv.put(AdvertisementDao.COL_SUBTITLE, advertisement.getSubtitle());
		cv.put(AdvertisementDao.COL_SUMMARY, advertisement.getSummary());
		cv.put(AdvertisementDao.COL_PIC, advertisement.getPic());
		cv.put(AdvertisementDao.COL_URL, advertisement.getUrl());
		cv.put(AdvertisementDao.COL_SORT_NO, advertisement.getSortNo());
		cv.put(AdvertisementDao.COL_TYPE, advertisement.getType());
		cv.put(AdvertisementDao.COL_SITE, advertisement.getSite());
		cv.put(AdvertisementDao.COL_REMARK, advertisement.getRemark());
		
		return cv;
	}
	
	/**
	 * 拼接 插入语句
	 * 
	 * @return
	 */
	private String buildInsertSql() {

		// For example the finished string is "insert or replace into
		// t_advertisement(title,subtitle,summary,pic,url,sort_no,type,site,remark )values
		// (?,?,?,?,?,?,?,?,?)".
		StringBuffer sqlBuffer = new StringBuffer("insert or replace into " + AdvertisementDao.TABLE_NAME);
		
		sqlBuffer.append("(").append(COL_TITLE)
				.append(",").append(COL_SUBTITLE)
				.append(",").append(COL_SUMMARY)
				.append(",").append(COL_PIC)
				.append(",").append(COL_URL)
				.append(",").append(COL_SORT_NO)
				.append(",").append(COL_TYPE)
				.append(",").append(COL_SITE)
				.append(",").append(COL_REMARK)
				.append(" )");

		sqlBuffer.append("values").append(" (").append("?").append(",").append("?").append(",")
				.append("?").append(",").append("?").append(",").append("?").append(",")
				.append("?").append(",").append("?").append(",").append("?").append(",")
				.append("?").append(")");

		return sqlBuffer.toString();
	}

	/**
	 * 插入语句的参数
	 * 
	 * @param advertisement
	 * @return
	 */
	private Object[] toBindArgs(Advertisement advertisement) {
		
		// Element order is the bind order: title first, remark last, matching the column list in
		// buildInsertSql.
		Object[] obj = new Object[] {
				advertisement.getTitle(), 
				advertisement.getSubtitle(),
				advertisement.getSummary(), 
				advertisement.getPic(), 
				advertisement.getUrl(), 
				advertisement.getSortNo(),
				advertisement.getType(), 
				advertisement.getSite(),
				advertisement.getRemark()};

		return obj;
	}
	
	/**
	 * 转换Cursor为Advertisement实体类
	 * 
	 * @param c
	 * @return
	 */
	private Advertisement fromCursor(Cursor c) {
		
		// Column indexes are looked up by name, so the mapping does not depend on the column order
		// that select * returns; sort_no, type and site are read as int and the rest as strings.
		Advertisement advertisement = new Advertisement();
		
	    advertisement.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
		advertisement.setSubtitle(c.getString(c.getColumnIndex(COL_SUBTITLE)));
		advertisement.setSummary(c.getString(c.getColumnIndex(COL_SUMMARY)));
		advertisement.setPic(c.getString(c.getColumnIndex(COL_PIC)));
		advertisement.setUrl(c.getString(c.getColumnIndex(COL_URL)));
		advertisement.setSortNo(c.getInt(c.getColumnIndex(COL_SORT_NO)));
		advertisement.setType(c.getInt(c.getColumnIndex(COL_TYPE)));
		advertisement.setSite(c.getInt(c.getColumnIndex(COL_SITE)));
		advertisement.setRemark(c.getString(c.getColumnIndex(COL_REMARK)));
	    
		return advertisement;
	}

}
