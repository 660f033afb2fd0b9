/*
 * Records article click events in the SQLite table t_article_clicks and reads all of them back as
 * ArticleClicks objects. save checks its input, then executeInsert binds the seven values from
 * toBindArgs to the seven-column statement from buildInsertSql. queryAll maps each cursor row with
 * fromCursor, and deleteAll empties the table. Each database operation obtains and closes the
 * database through DatabaseManager within the same call, and errors are printed and turned into
 * false or a partial list.
 */
package com.vallator.dvr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallator.dvr.db.DatabaseManager;
import com.vallator.dvr.model.ArticleClicks;

import java.util.ArrayList;
import java.util.List;

public class ArticleClicksDao {
	public static final String TABLE_NAME = "t_article_clicks";

	/**
	 * Column names used by buildInsertSql, toContentValues and fromCursor; this order matches the
	 * insert column list and the bind argument order.
	 */
	public static final String COL_ARTICLE_ID = "article_id";
	public static final String COL_ATTACH_ID = "attach_id";
	public static final String COL_USER_ID = "user_id";
	public static final String COL_IMEI = "imei";
	public static final String COL_LOCATION_LONGITUDE = "location_longitude";
	public static final String COL_LOCATION_LATITUDE = "location_latitude";
	public static final String COL_CLICK_TIME = "click_time";

	/**
	 * Created on the first getInstance call and reused afterwards; the object holds no other
	 * state.
	 */
	private static ArticleClicksDao instance = null;

	private ArticleClicksDao() {

	}

	public static ArticleClicksDao getInstance() {

		if (instance == null) {

			instance = new ArticleClicksDao();
		}

		return instance;
	}

	/**
	 * 保存ArticleClicks点击情况
	 * 
	 * @param articleClicks
	 * @param context
	 * @return
	 */
	public boolean save(ArticleClicks articleClicks, Context context) {

		// A null record or context returns false without opening the database.
		if (articleClicks == null || context == null) {
			return false;
		}

		// Insert or replace: SQLite replaces a row only when the new values collide with a unique
		// or primary key constraint of the table; otherwise each click adds a row.
		return executeInsert(articleClicks, context);

	}

	private boolean executeInsert(ArticleClicks articleClicks, Context context) {

		SQLiteDatabase db = DatabaseManager.getDatabase(context);

		String sql = buildInsertSql();
		Object[] bindArgs = toBindArgs(articleClicks);

		try {

			// The seven bind values fill the seven placeholders in order.
			db.execSQL(sql, bindArgs);

			return true;

		} catch (Exception e) {
			// Any exception is printed and the method falls through to return false, after finally
			// has closed the database.
			e.printStackTrace();
		} finally {
			DatabaseManager.closeDatabase(db);
		}

		return false;
	}


	/**
	 * 获取ArticleClicks实体列表
	 * 
	 * @param context
	 * @return
	 */
	public List<ArticleClicks> getAll(Context context) {

		// A null context yields null rather than an empty list.
		if (context == null) {
			return null;
		}

		return queryAll(context);
	}


	/**
	 * Returns every stored click in SQLite's order, with no filter; an empty table gives an empty
	 * list.
	 */
	private List<ArticleClicks> queryAll(Context context) {

		SQLiteDatabase db = DatabaseManager.getDatabase(context);

		List<ArticleClicks> list = new ArrayList<ArticleClicks>();

		Cursor c = null;

		try {

			String sql = "select * from " + TABLE_NAME;

			c = db.rawQuery(sql, null);

			if (c != null) {

				while (c.moveToNext()) {

					ArticleClicks articleClicks = fromCursor(c);

					list.add(articleClicks);

				}

				// The finally block also closes the cursor, covering the path where fromCursor
				// throws midway.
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

		// After an error the list still holds the rows mapped before the failure.
		return list;
	}


	/**
	 * Returns true whenever the statement runs, even if no row existed.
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
	 * Builds a ContentValues keyed by the seven column names.
	 */
	private ContentValues toContentValues(ArticleClicks articleClicks) {

		ContentValues cv = new ContentValues();
		
		cv.put(COL_ARTICLE_ID, articleClicks.getArticleId());
		cv.put(COL_ATTACH_ID, articleClicks.getArticleId());
		cv.put(COL_USER_ID, articleClicks.getUserId());
		cv.put(COL_IMEI, articleClicks.getImei());
		cv.put(COL_LOCATION_LONGITUDE, articleClicks.getLocationLongitude());
		cv.put(COL_LOCATION_LATITUDE, articleClicks.getLocationLatitude());
		cv.put(COL_CLICK_TIME, articleClicks.getClickTime());
		
		return cv;
	}

	/**
	 * 拼接 插入语句
	 * 
	 * @return
	 */
	private String buildInsertSql() {

		// For example the finished string is "insert or replace into
		// t_article_clicks(article_id,attach_id,user_id,imei,location_longitude,location_latitude,click_time
		// )values (?,?,?,?,?,?,?)".
		StringBuffer sqlBuffer = new StringBuffer("insert or replace into "
				+ ArticleClicksDao.TABLE_NAME);

		sqlBuffer.append("(").append(COL_ARTICLE_ID).append(",")
				.append(COL_ATTACH_ID).append(",").append(COL_USER_ID)
				.append(",").append(COL_IMEI).append(",")
				.append(COL_LOCATION_LONGITUDE).append(",")
				.append(COL_LOCATION_LATITUDE).append(",")
				.append(COL_CLICK_TIME).append(" )");

		sqlBuffer.append("values").append(" (").append("?").append(",")
				.append("?").append(",").append("?").append(",").append("?")
				.append(",").append("?").append(",").append("?").append(",")
				.append("?").append(")");

		return sqlBuffer.toString();
	}

	/**
	 * 插入语句的参数
	 * 
	 * @param articleClicks
	 * @return
	 */
	private Object[] toBindArgs(ArticleClicks articleClicks) {

		// Element order must match the column list in buildInsertSql: article id first, click time
		// last.
		Object[] obj = new Object[] {
				articleClicks.getArticleId(),
				articleClicks.getAttachId(), 
				articleClicks.getUserId(),
				articleClicks.getImei(),
				articleClicks.getLocationLongitude(),
				articleClicks.getLocationLatitude(), 
				articleClicks.getClickTime() };

		return obj;
	}

	/**
	 * 转换Cursor为ArticleClicks实体类
	 * 
	 * @param c
	 * @return
	 */
	private ArticleClicks fromCursor(Cursor c) {

		// All seven columns, including coordinates and click time, are read back as strings by
		// column name.
		ArticleClicks articleClicks = new ArticleClicks();

		articleClicks.setArticleId(c.getString(c
				.getColumnIndex(COL_ARTICLE_ID)));
		articleClicks
				.setAttachId(c.getString(c.getColumnIndex(COL_ATTACH_ID)));
		articleClicks.setUserId(c.getString(c.getColumnIndex(COL_USER_ID)));
		articleClicks.setImei(c.getString(c.getColumnIndex(COL_IMEI)));
		articleClicks.setLocationLongitude(c.getString(c
				.getColumnIndex(COL_LOCATION_LONGITUDE)));
		articleClicks.setLocationLatitude(c.getString(c
				.getColumnIndex(COL_LOCATION_LATITUDE)));
		articleClicks.setClickTime(c.getString(c.getColumnIndex(COL_CLICK_TIME)));

		return articleClicks;
	}
	
}
