/*
 * Stores received push messages in t_receive_app_message and tracks whether each has been read.
 * Messages enter through save or saveAll, which always write isRead as 0. getAll lists them newest
 * first by publishTime, getUnread lists those still at 0, and markAsRead writes a message's
 * current isRead flag back to its row by _id. Each operation opens the database through
 * DatabaseManager and closes it in finally, and errors are printed and reported as false or an
 * empty list.
 */
package com.vallator.dvr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallator.dvr.db.DatabaseManager;
import com.vallator.dvr.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class PushMessageDao {

    public final static String TABLE_NAME = "t_receive_app_message";

    /**
     * _id is not in the insert column list; fromCursor reads it back, and updateRow uses it as the
     * row key.
     */
    public final static String COLUMN_ID = "_id";
    public final static String COLUMN_ARTICLE_TITLE = "articleTitle";
    public final static String COLUMN_CONTENT = "content";
    public final static String COLUMN_PUBLISH_TIME = "publishTime";
    public final static String COLUMN_ARTICLE_ID = "articleId";
    public final static String COLUMN_URL = "url";
    public final static String COLUMN_IS_READ = "isRead";

    private static PushMessageDao INSTANCE = null;

    private PushMessageDao() {

    }

    public static PushMessageDao getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushMessageDao();
        }
        return INSTANCE;
    }

    /**
     * 保存数据
     */
    public boolean save(PushMessage push_message, Context c) {
        if (push_message != null && c != null) {
            return insertOrReplace(push_message, c);
        }
        return false;
    }

    public void saveAll(List<PushMessage> push_messages, Context c) {
        // Each message gets its own open, insert and close with no transaction, so a failure skips
        // only that message and its false result is ignored; a null list throws
        // NullPointerException.
        for (PushMessage push_message : push_messages) {
            save(push_message, c);
        }
    }

    /**
     * 添加/修改
     */
    private boolean insertOrReplace(PushMessage push_message, Context c) {
        SQLiteDatabase db = DatabaseManager.openDatabase(c);
        boolean success = false;

        String insertSql = buildInsertSql();
        Object[] replacements = toArgs(push_message);

        try {
            // With insert or replace, a message that clashes with a stored row on a unique key
            // replaces it. Because toArgs fixes isRead at 0, that row reads as unread again.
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
    public List<PushMessage> getAll(Context c) {
        // Returns null only for a null Context; a failed query gives an empty or partial list.
        if (c != null) {
            return selectAll(c);
        }
        return null;
    }

    /**
     * 查询全部
     */
    private List<PushMessage> selectAll(Context c) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.openDatabase(c);
        List<PushMessage> list = new ArrayList<PushMessage>();

        try {
            // Newest first by publishTime. The value is read back with getString, and the order
            // follows SQLite's comparison of the stored values, which for text goes character by
            // character.
            cursor = db.rawQuery("select * from " + TABLE_NAME + " ORDER BY " + COLUMN_PUBLISH_TIME + " DESC ",
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(fromCursor(cursor));
                }
                // Closing and nulling here stops finally from closing the cursor twice; if
                // fromCursor throws mid-loop, finally closes it instead.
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
     * 获取全部未读
     */
    public List<PushMessage> getUnread(Context c) {
        if (c != null) {
            return selectUnread(c);
        }
        return null;
    }

    /**
     * 查询全部未读
     */
    private List<PushMessage> selectUnread(Context c) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.openDatabase(c);
        List<PushMessage> list = new ArrayList<PushMessage>();

        try {
            // Matches only rows whose isRead equals 0, as every insert writes; once markAsRead
            // stores another value such as 1, the row drops out of this list.
            cursor = db.rawQuery("select * from " + TABLE_NAME + " WHERE " + COLUMN_IS_READ + " = 0",
                    null);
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

    private ContentValues toContentValues(PushMessage pushMessage) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ARTICLE_TITLE, pushMessage.getTitle());
        contentValues.put(COLUMN_CONTENT, pushMessage.getSummary());
        contentValues.put(COLUMN_PUBLISH_TIME, pushMessage.getTime());
        contentValues.put(COLUMN_ARTICLE_ID, pushMessage.getTargetId());
        contentValues.put(COLUMN_URL, pushMessage.getUrl());
        contentValues.put(COLUMN_IS_READ, pushMessage.getIsRead());
        return contentValues;
    }

    private String buildInsertSql() {
        StringBuffer insertSql = new StringBuffer("insert or replace into ");
        insertSql.append(TABLE_NAME).append("(")
                .append(COLUMN_ARTICLE_TITLE).append(",")
                .append(COLUMN_CONTENT).append(",")
                .append(COLUMN_PUBLISH_TIME).append(",")
                .append(COLUMN_ARTICLE_ID).append(",")
                .append(COLUMN_URL).append(",")
                .append(COLUMN_IS_READ).append(" )")
                .append("values (?,?,?,?,?,?)");
        return insertSql.toString();
    }

    private Object[] toArgs(PushMessage pushMessage) {
        // isRead is always bound as 0 here, whatever getIsRead returns, so every newly stored
        // message starts unread.
        return new Object[]{
                pushMessage.getTitle(),
                pushMessage.getSummary(),
                pushMessage.getTime(),
                pushMessage.getTargetId(),
                pushMessage.getUrl(),
                0
        };
    }

    private PushMessage fromCursor(Cursor cursor) {
        PushMessage pushMessage = new PushMessage();
        // _id is read as an int, and markAsRead later returns it through get_id to pick the row to
        // update.
        pushMessage.set_id(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        pushMessage.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_ARTICLE_TITLE)));
        pushMessage.setSummary(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
        pushMessage.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_PUBLISH_TIME)));
        pushMessage.setTargetId(cursor.getString(cursor.getColumnIndex(COLUMN_ARTICLE_ID)));
        pushMessage.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
        pushMessage.setIsRead(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ)));
        return pushMessage;
    }

    public boolean markAsRead(Context c, PushMessage pushMessage) {
        boolean success = false;
        if (c != null && pushMessage != null) {
            // The caller must set the wanted flag on the message first, for example setIsRead(1),
            // because getIsRead is copied as is and a message still at 0 is written back as
            // unread. The id should come from a message loaded by getAll or getUnread, since save
            // never sets it on the object.
            int id = pushMessage.get_id();
            ContentValues values = new ContentValues();
            values.put(PushMessageDao.COLUMN_IS_READ, pushMessage.getIsRead());
            success = updateRow(c, id, values);
        }
        return success;
    }

    private boolean updateRow(Context c, int id, ContentValues values) {
        SQLiteDatabase db = DatabaseManager.openDatabase(c);
        try {
            db.beginTransaction();
            // Returns true even when no row has that id, because the updated-row count is ignored.
            // Only an exception gives false; the transaction then ends without being marked
            // successful and rolls back.
            db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{id + ""});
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
}
