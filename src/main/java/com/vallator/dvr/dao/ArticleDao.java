/*
 * Caches Article records locally in t_article_local_data, tagging each row with an articleType
 * value supplied by the caller. save and executeInsert bind the 29 values from toBindArgs to the
 * 29 columns and placeholders of buildInsertSql, and queryByType and deleteByType filter on that
 * articleType column. Of an article's attachments, only the first URL is stored: toBindArgs writes
 * it to backup1, and fromCursor rebuilds a one-element attachment list from it. Each database
 * operation obtains and closes the database through DatabaseManager within the call, and errors
 * are printed and reported as false or as a partial list.
 */
package com.vallator.dvr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vallator.dvr.db.DatabaseManager;
import com.vallator.dvr.model.Article;
import com.vallator.dvr.model.ArticleAttach;

import java.util.ArrayList;
import java.util.List;

public class ArticleDao {

	/**
	 * These four columns are not plain article fields: the favorite and praise flags, the caller's
	 * articleType grouping, and backup1, which holds the first attachment URL.
	 */
	public static final String COL_FAVORITE_FLAG = "favoriteFlag";
	public static final String COL_PRAISE_FLAG = "praiseFlag";
	public static final String COL_ARTICLE_TYPE = "articleType";
	public static final String COL_BACKUP1 = "backup1";

	/**
	 * Table targeted by every statement in this class.
	 */
	public static final String TABLE_NAME = "t_article_local_data";

	/**
	 * Column for the article's own id, filled from getId() and read back into setId().
	 */
	public static final String COL_ARTICLE_ID = "articleId";
	public static final String COL_USER_ID = "userId";
	public static final String COL_USER_HEADPIC = "userHeadpic";
	public static final String COL_NICKNAME = "nickname";
	public static final String COL_UPLOAD_TIME = "uploadTime";
	public static final String COL_CLICK_COUNT = "clickCount";
	public static final String COL_PRAISE_COUNT = "praiseCount";
	public static final String COL_FAVORITY_COUNT = "favorityCount";
	public static final String COL_COMMENT_COUNT = "commentCount";
	public static final String COL_CHANNEL_ID = "channelId";
	public static final String COL_CHANNEL_SUBTITLE = "channelSubtitle";
	public static final String COL_ARTICLE_CATEGORY = "articleCategory";
	public static final String COL_CATEGORY_SUBTITLE = "categorySubtitle";
	public static final String COL_TITLE = "title";
	public static final String COL_SUMMARY = "summary";
	public static final String COL_COMMENT_SUMMARY = "commentSummary";
	public static final String COL_COVER_IMAGE = "coverImage";
	public static final String COL_LOCATION_LONGITUDE = "locationLongitude";
	public static final String COL_LOCATION_LATITUDE = "locationLatitude";
	public static final String COL_LOCATION_ADDRESS = "locationAddress";
	public static final String COL_TOTAL = "total";
	public static final String COL_TYPE = "type";
	public static final String COL_IS_TOP = "isTop";
	public static final String COL_IS_HOT = "isHot";
	public static final String COL_IS_RED = "isRed";

	/**
	 * Created on the first getInstance call and reused afterwards; the object holds no other
	 * state.
	 */
	private static ArticleDao instance = null;

	private ArticleDao() {

	}

	public static ArticleDao getInstance() {

		if (instance == null) {

			instance = new ArticleDao();
		}

		return instance;
	}

	/**
	 * 保存Article
	 * 
	 * @param article
	 * @param context
	 * @param articleType
	 * @return
	 */
	public boolean save(Article article, Context context, int articleType) {

		// A null article or context returns false without opening the database.
		if (article == null || context == null) {
			return false;
		}

		// articleType is stored unchanged, so the same value must later be passed to getByType or
		// deleteByType to reach this row.
		return executeInsert(article, context, articleType);

	}

	private boolean executeInsert(Article article, Context context,
			int articleType) {

		SQLiteDatabase db = DatabaseManager.getDatabase(context);

		String sql = buildInsertSql();
		// Argument building happens before the try block, so an exception thrown while reading the
		// article reaches the caller instead of becoming false.
		Object[] bindArgs = toBindArgs(article, articleType);

		try {

			// Insert or replace: SQLite replaces a row only when the new values collide with a
			// unique or primary key constraint of the table; otherwise a new row is added.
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
	 * 获取Article实体列表
	 * 
	 * @param context
	 * @param articleType
	 * @return
	 */
	public List<Article> getByType(Context context, int articleType) {

		// A null context yields null rather than an empty list.
		if (context == null) {
			return null;
		}

		return queryByType(context, articleType);
	}

	/**
	 * Returns only rows cached under the given articleType, in SQLite's order; no match gives an
	 * empty list.
	 */
	private List<Article> queryByType(Context context, int articleType) {

		SQLiteDatabase db = DatabaseManager.getDatabase(context);

		List<Article> list = new ArrayList<Article>();

		Cursor c = null;

		try {

			// The int is concatenated directly, e.g. articleType 3 gives "select * from
			// t_article_local_data WHERE articleType = 3".
			String sql = "select * from " + TABLE_NAME + " WHERE "
					+ COL_ARTICLE_TYPE + " = " + articleType;

			c = db.rawQuery(sql, null);

			if (c != null) {

				while (c.moveToNext()) {

					Article article = fromCursor(c);

					list.add(article);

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
	 * Removes only rows of one articleType, e.g. 1 runs " DELETE FROM t_article_local_data WHERE
	 * articleType = 1"; returns true even if nothing matched.
	 */
	public boolean deleteByType(Context context, int articleType) {

		SQLiteDatabase db = DatabaseManager.getDatabase(context);

		try {

			db.execSQL(" DELETE FROM " + TABLE_NAME + " WHERE "
					+ COL_ARTICLE_TYPE + " = " + articleType);

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.closeDatabase(db);
		}

		return false;
	}

	/**
	 * Clears rows of every articleType at once; returns true whenever the statement runs.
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
	 * Maps the same 29 columns to a ContentValues keyed by column name, with articleType from the
	 * parameter and backup1 taken from the first attachment's URL.
	 */
	private ContentValues toContentValues(Article article, int articleType) {

		ContentValues cv = new ContentValues();

		cv.put(COL_ARTICLE_ID, article.getId());
		cv.put(COL_USER_ID, article.getUserId());
		cv.put(COL_USER_HEADPIC, article.getUserHeadpic());
		cv.put(COL_NICKNAME, article.getNickName());
		cv.put(COL_UPLOAD_TIME, article.getUploadTime());
		cv.put(COL_CLICK_COUNT, article.getClickCount());
		cv.put(COL_PRAISE_COUNT, article.getPraiseCount());
		cv.put(COL_FAVORITY_COUNT, article.getFavorityCount());
		cv.put(COL_COMMENT_COUNT, article.getCommentCount());
		cv.put(COL_CHANNEL_ID, article.getChannelId());
		cv.put(COL_CHANNEL_SUBTITLE, article.getChannelSubtitle());
		cv.put(COL_ARTICLE_CATEGORY, article.getArticleCategory());
		cv.put(COL_CATEGORY_SUBTITLE, article.getCategorySubtitle());
		cv.put(COL_TITLE, article.getTitle());
		cv.put(COL_SUMMARY, article.getSummary());
		cv.put(COL_COMMENT_SUMMARY, article.getCommentSummary());
		cv.put(COL_COVER_IMAGE, article.getCoverImage());
		cv.put(COL_LOCATION_LONGITUDE, article.getLocationLongitude());
		cv.put(COL_LOCATION_LATITUDE, article.getLocationLatitude());
		cv.put(COL_LOCATION_ADDRESS, article.getLocationAddress());
		cv.put(COL_TOTAL, article.getTotal());
		cv.put(COL_TYPE, article.getType());
		cv.put(COL_IS_TOP, article.getIsTop());
		cv.put(COL_IS_HOT, article.getIsHot());
		cv.put(COL_IS_RED, article.getIsRed());
		cv.put(COL_FAVORITE_FLAG, article.getFavoriteFlag());
		cv.put(COL_PRAISE_FLAG, article.getPraiseFlag());
		cv.put(COL_ARTICLE_TYPE, articleType);
		cv.put(COL_BACKUP1, article.getAttachList().get(0).getUrl());

		return cv;
	}

	/**
	 * 拼接 插入语句
	 * 
	 * @return
	 */
	private String buildInsertSql() {

		// The column list opens with articleId and ends with articleType and backup1, which are
		// the last two values supplied by toBindArgs.
		StringBuffer sqlBuffer = new StringBuffer("insert or replace into "
				+ ArticleDao.TABLE_NAME);

		sqlBuffer.append("(").append(COL_ARTICLE_ID).append(",")
				.append(COL_USER_ID).append(",").append(COL_USER_HEADPIC)
				.append(",").append(COL_NICKNAME).append(",")
				.append(COL_UPLOAD_TIME).append(",").append(COL_CLICK_COUNT)
				.append(",").append(COL_PRAISE_COUNT).append(",")
				.append(COL_FAVORITY_COUNT).append(",")
				.append(COL_COMMENT_COUNT).append(",").append(COL_CHANNEL_ID)
				.append(",").append(COL_CHANNEL_SUBTITLE).append(",")
				.append(COL_ARTICLE_CATEGORY).append(",")
				.append(COL_CATEGORY_SUBTITLE).append(",").append(COL_TITLE)
				.append(",").append(COL_SUMMARY).append(",")
				.append(COL_COMMENT_SUMMARY).append(",")
				.append(COL_COVER_IMAGE).append(",")
				.append(COL_LOCATION_LONGITUDE).append(",")
				.append(COL_LOCATION_LATITUDE).append(",")
				.append(COL_LOCATION_ADDRESS).append(",").append(COL_TOTAL)
				.append(",").append(COL_TYPE).append(",").append(COL_IS_TOP)
				.append(",").append(COL_IS_HOT).append(",").append(COL_IS_RED)
				.append(",").append(COL_FAVORITE_FLAG).append(",")
				.append(COL_PRAISE_FLAG).append(",").append(COL_ARTICLE_TYPE)
				.append(",").append(COL_BACKUP1).append(" )");

		// Produces 29 placeholders, one per column in the list above; adding a column means adding
		// a placeholder here and a value in toBindArgs at the same position.
		sqlBuffer.append("values").append(" (").append("?").append(",")
				.append("?").append(",").append("?").append(",").append("?")
				.append(",").append("?").append(",").append("?").append(",")
				.append("?").append(",").append("?").append(",").append("?")
				.append(",").append("?").append(",").append("?").append(",")
				.append("?").append(",").append("?").append(",").append("?")
				.append(",").append("?").append(",").append("?").append(",")
				.append("?").append(",").append("?").append(",").append("?")
				.append(",").append("?").append(",").append("?").append(",")
				.append("?").append(",").append("?").append(",").append("?")
				.append(",").append("?").append(",").append("?").append(",")
				.append("?").append(",").append("?").append(",").append("?")
				.append(")");

		return sqlBuffer.toString();
	}

	/**
	 * 插入语句的参数
	 * 
	 * @param article
	 * @param articleType
	 * @return
	 */
	private Object[] toBindArgs(Article article, int articleType) {

		// Order must match the column list in buildInsertSql: the 27 article getters, then
		// articleType, then the attachment URL. An empty attachment list stores "" in backup1;
		// with two attachments only the first URL is stored.
		Object[] obj = new Object[] {
				article.getId(),article.getUserId(), 
				article.getUserHeadpic(),
				article.getNickName(), 
				article.getUploadTime(),
				article.getClickCount(), 
				article.getPraiseCount(),
				article.getFavorityCount(), 
				article.getCommentCount(),
				article.getChannelId(), 
				article.getChannelSubtitle(),
				article.getArticleCategory(), 
				article.getCategorySubtitle(),
				article.getTitle(), 
				article.getSummary(),
				article.getCommentSummary(), 
				article.getCoverImage(),
				article.getLocationLongitude(), 
				article.getLocationLatitude(),
				article.getLocationAddress(), 
				article.getTotal(),
				article.getType(), 
				article.getIsTop(), 
				article.getIsHot(),
				article.getIsRed(), 
				article.getFavoriteFlag(), 
				article.getPraiseFlag(),
				articleType,
				article.getAttachList().size()==0?"":article.getAttachList().get(0).getUrl()};

		return obj;
	}

	/**
	 * 转换Cursor为Article实体类
	 * 
	 * @param c
	 * @return
	 */
	private Article fromCursor(Cursor c) {

		// Counts, flags, total and type are read as int and the rest as strings, each looked up by
		// column name so the select * column order does not matter.
		Article article = new Article();

		article.setId(c.getString(c.getColumnIndex(COL_ARTICLE_ID)));
		article.setUserId(c.getString(c.getColumnIndex(COL_USER_ID)));
		article.setUserHeadpic(c.getString(c.getColumnIndex(COL_USER_HEADPIC)));
		article.setNickName(c.getString(c.getColumnIndex(COL_NICKNAME)));
		article.setUploadTime(c.getString(c.getColumnIndex(COL_UPLOAD_TIME)));
		article.setClickCount(c.getInt(c.getColumnIndex(COL_CLICK_COUNT)));
		article.setPraiseCount(c.getInt(c.getColumnIndex(COL_PRAISE_COUNT)));
		article.setFavorityCount(c.getInt(c.getColumnIndex(COL_FAVORITY_COUNT)));
		article.setCommentCount(c.getInt(c.getColumnIndex(COL_COMMENT_COUNT)));
		article.setChannelId(c.getString(c.getColumnIndex(COL_CHANNEL_ID)));
		article.setChannelSubtitle(c.getString(c
				.getColumnIndex(COL_CHANNEL_SUBTITLE)));
		article.setArticleCategory(c.getString(c
				.getColumnIndex(COL_ARTICLE_CATEGORY)));
		article.setCategorySubtitle(c.getString(c
				.getColumnIndex(COL_CATEGORY_SUBTITLE)));
		article.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
		article.setSummary(c.getString(c.getColumnIndex(COL_SUMMARY)));
		article.setCommentSummary(c.getString(c
				.getColumnIndex(COL_COMMENT_SUMMARY)));
		article.setCoverImage(c.getString(c.getColumnIndex(COL_COVER_IMAGE)));
		article.setLocationLongitude(c.getString(c
				.getColumnIndex(COL_LOCATION_LONGITUDE)));
		article.setLocationLatitude(c.getString(c
				.getColumnIndex(COL_LOCATION_LATITUDE)));
		article.setLocationAddress(c.getString(c
				.getColumnIndex(COL_LOCATION_ADDRESS)));
		article.setTotal(c.getInt(c.getColumnIndex(COL_TOTAL)));
		article.setType(c.getInt(c.getColumnIndex(COL_TYPE)));
		article.setIsTop(c.getInt(c.getColumnIndex(COL_IS_TOP)));
		article.setIsHot(c.getInt(c.getColumnIndex(COL_IS_HOT)));
		article.setIsRed(c.getInt(c.getColumnIndex(COL_IS_RED)));
		article.setFavoriteFlag(c.getInt(c.getColumnIndex(COL_FAVORITE_FLAG)));
		article.setPraiseFlag(c.getInt(c.getColumnIndex(COL_PRAISE_FLAG)));

		// backup1 holds the first attachment URL saved by toBindArgs, or "" when the article had
		// no attachments.
		String url = c.getString(c.getColumnIndex(COL_BACKUP1));

		// TextUtils.isEmpty is true for both null and "", so a row stored with no attachment
		// leaves the Article's attachment list as the Article constructor set it.
		if (!TextUtils.isEmpty(url)) {

			List<ArticleAttach> list = new ArrayList<ArticleAttach>();

			ArticleAttach attach = new ArticleAttach();

			attach.setUrl(c.getString(c.getColumnIndex(COL_BACKUP1)));

			list.add(attach);

			// The rebuilt list has exactly one attachment with only its URL set; other attachments
			// and attachment fields are not stored in this table.
			article.setAttachList(list);

		}

		return article;
	}
}
