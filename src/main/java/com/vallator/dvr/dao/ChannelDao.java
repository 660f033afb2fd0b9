/*
 * Stores Channel records (integer c_id, title, subtitle) in t_channel, reads them all back, and
 * updates or deletes one by id or deletes all. Each public call checks its inputs, then a private
 * worker opens the database through DatabaseManager for that one operation and closes it in
 * finally. Inserts use insert or replace with positional arguments from toArgs matched to
 * buildInsertSql, and reads map rows with fromCursor. Failures are printed and reported as false
 * or an empty list.
 */
package com.vallator.dvr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallator.dvr.db.DatabaseManager;
import com.vallator.dvr.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelDao {
	public final static String TABLE_NAME = "t_channel";
	public final static String COLUMN_ID = "c_id";
	public final static String COLUMN_TITLE = "title";
	public final static String COLUMN_SUBTITLE = "subtitle";
	
	private static ChannelDao INSTANCE = null;
	
	private ChannelDao() {
		
	}
	
	/**
	 * ChannelDao单例
	 */
	public static ChannelDao getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new ChannelDao();
		}
		return INSTANCE;
	}
	
	/**
	 * 保存数据
	 */
	public boolean save(Channel channel_info, Context c) {
		if (channel_info != null && c != null) {
			return insertOrReplace(channel_info, c);
		}
		return false;
	}
	
	/**
	 * 批量保存数据
	 */
	public void saveAll(List<Channel> infos, Context c) {
		// Each item gets its own open, insert and close, with no shared transaction, so a failing
		// item is skipped while the rest are still written. The per-item results are discarded,
		// and a null list throws NullPointerException in the loop.
		for(Channel info : infos) {
			save(info, c);
		}
	}

	/**
	 * 添加/修改
	 */
	private boolean insertOrReplace(Channel channel, Context c) {
		SQLiteDatabase db = DatabaseManager.openDatabase(c);
		boolean success = false;
		
		String insertSql = buildInsertSql();
		Object[] replacements = toArgs(channel);
		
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
	 * 删除数据
	 */
	public boolean deleteById(int id, Context c) {
		boolean success = false;
		// An id of zero or below, or a null Context, returns false without any query.
		if (id > 0 && c != null) {
			success = deleteRowById(id, c);
		}
		return success;
	}
	
	/**
	 * 删除一条数据
	 */
	private boolean deleteRowById(int id, Context c) {
		SQLiteDatabase db = DatabaseManager.openDatabase(c);
		boolean success = false;
		try {
			db.beginTransaction();
			// The int id is joined straight into the SQL; for example, id 7 gives "delete from
			// t_channel where c_id =  7".
			String sql = "delete from " + TABLE_NAME + " where " + COLUMN_ID + " =  " + id;
			db.execSQL(sql);
			// setTransactionSuccessful must run before endTransaction in finally for the delete to
			// commit; if execSQL throws, this line is skipped and the transaction rolls back.
			db.setTransactionSuccessful();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			DatabaseManager.closeDatabase(db);
		}
		return success;
	}
	
	/**
	 * 更新数据
	 */
	public boolean updateById(int id, ContentValues values, Context c) {
		boolean success = false;
		if (id > 0 && values != null && c != null) {
			success = updateRow(id, values, c);
		}
		return success;
	}
	
	/**
	 * 更新一条数据
	 */
	private boolean updateRow(int id, ContentValues values, Context c) {
		SQLiteDatabase db = DatabaseManager.openDatabase(c);
		try {
			db.beginTransaction(); 
			// The count of changed rows is not checked, so an id that matches nothing still
			// returns true. Only an exception returns false, after finally has ended the
			// uncommitted transaction and closed the database.
			db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{  id + "" });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			DatabaseManager.closeDatabase(db);
		}
		return true;
	}
	
	/**
	 * 获取所有数据
	 */
	public List<Channel> getAll(Context c) {
		if (c != null) {
			return selectAll(c);
		}
		return null;
	}
	
	/**
	 * 查询
	 */
	private List<Channel> selectAll(Context c) {
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseManager.openDatabase(c);
		List<Channel> list = new ArrayList<Channel>();

		try {
			cursor = db.rawQuery("select * from " + TABLE_NAME,null);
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
	 * 清除数据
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
	private ContentValues toContentValues(Channel channel) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_ID, channel.getId());
		contentValues.put(COLUMN_TITLE, channel.getTitle());
		contentValues.put(COLUMN_SUBTITLE, channel.getSubtitle());
		return contentValues;
	}
	
	private String buildInsertSql() {
		// Yields "insert or replace into t_channel(c_id,title,subtitle )values (?,?,?)". c_id
		// comes from the caller via toArgs, so saving a Channel whose id is already stored
		// replaces that row when c_id carries a key constraint.
		StringBuffer insertSql = new StringBuffer("insert or replace into ");
		insertSql.append(TABLE_NAME).append("(")
				.append(COLUMN_ID).append(",")
				.append(COLUMN_TITLE).append(",")
				.append(COLUMN_SUBTITLE).append(" )")
				.append("values (?,?,?)");
		return insertSql.toString();
	}
	
	private Object[] toArgs(Channel channel) {
		return new Object[] {
				channel.getId(),
				channel.getTitle(),
				channel.getSubtitle()
		};
	}

	private Channel fromCursor(Cursor cursor) {
		Channel channel = new Channel();
		channel.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
		channel.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
		channel.setSubtitle(cursor.getString(cursor.getColumnIndex(COLUMN_SUBTITLE)));
		return channel;
	}
}
