/*
 * Stores and reads received-message records in a local SQLite table through one shared DAO
 * instance, converting between ReceiveMessageBean objects and table rows. Each insert, query,
 * delete and update opens a connection from DatabaseManager with the caller's Context, runs one
 * statement, and passes the connection to closeDatabase in a finally block, so no connection
 * outlives the call. Writes use a positional insert-or-replace, and its column list and bind array
 * must stay in the same order. Reads turn each row back into a bean with fromCursor. Exceptions
 * are caught and printed, so callers get false, null or an empty list instead.
 */
package com.vallator.dvr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallator.dvr.db.DatabaseManager;
import com.vallator.dvr.model.ReceiveMessageBean;

import java.util.ArrayList;
import java.util.List;

public class ReceiveMessageDao {
    /**
     * Table name concatenated into every SQL string below.
     */
    public static final String TABLE_NAME = "t_receive_message";

    /**
     * The id is read back by fromCursor and used as the key in updateById, but the insert never
     * writes it, so its value comes from the table.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_HEADPIC = "headpic";
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_NICK_NAME = "nickName";
    public static final String COLUMN_PUBLISH_TIME = "publishTime";
    public static final String COLUMN_ARTICLE_TITLE = "articleTitle";
    public static final String COLUMN_ARTICLE_ID = "articleId";
    public static final String COLUMN_TYPE = "type";
    /**
     * Stored as an int; queryUnread treats 0 as unread.
     */
    public static final String COLUMN_IS_READ = "isRead";

    /**
     * Created lazily by getInstance; it holds no database state, since each call opens and closes
     * its own connection.
     */
    private static ReceiveMessageDao instance = null;

    private ReceiveMessageDao() {
    }

    public static ReceiveMessageDao getInstance() {
        if (instance == null) {
            instance = new ReceiveMessageDao();
        }
        return instance;
    }

    /**
     * Returns false without touching the database when either argument is null; otherwise it
     * returns the insert-or-replace result.
     */
    public boolean insert(ReceiveMessageBean receiveMessageBean, Context context) {
        if (receiveMessageBean == null || context == null) {
            return false;
        }
        return insertOrReplace(receiveMessageBean, context);
    }

    /**
     * Inserts one row at a time, each with its own open/close cycle. Null beans are skipped by
     * insert, and the results are discarded, so a failed row does not stop later rows. A null list
     * throws NullPointerException from the loop.
     */
    public void insertAll(List<ReceiveMessageBean> list, Context context) {
        for (ReceiveMessageBean receiveMessageBean : list) {
            insert(receiveMessageBean, context);
        }
    }

    //save Info
    private boolean insertOrReplace(ReceiveMessageBean receiveMessageBean, Context context) {
        // Stays false and is returned only when execSQL throws; on success true is returned from
        // inside the try, after the finally block has closed the connection.
        boolean ret = false;

        SQLiteDatabase db = DatabaseManager.openDatabase(context);
        String sql = buildInsertSql();
        // The array follows the same column order as buildInsertSql.
        Object[] bindArgs = toBindArgs(receiveMessageBean);
        try {
            // SQLite's insert or replace deletes any existing row that conflicts with a uniqueness
            // constraint and then inserts the new one.
            db.execSQL(sql, bindArgs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.closeDatabase(db);
        }
        return ret;
    }

    /**
     * Null context gives null; otherwise a list, which is empty when the table is empty or the
     * query fails.
     */
    public List<ReceiveMessageBean> getAll(Context context) {
        if (context == null) {
            return null;
        }
        return queryAll(context);
    }

    public List<ReceiveMessageBean> getByType(Context context, int type) {
        if (context == null) {
            return null;
        }
        return queryByType(context, type);
    }

    public List<ReceiveMessageBean> getUnread(Context context) {
        if (context == null) {
            return null;
        }
        return queryUnread(context);
    }

    public ReceiveMessageBean getByUserAndArticle(Context context, String userId,
                                                  String articleId, int articleType) {
        if (context == null) {
            return null;
        }
        return queryByUserAndArticle(context, userId, articleId, articleType);
    }

    /**
     * Has no ORDER BY, so rows come back in whatever order SQLite returns them.
     */
    private List<ReceiveMessageBean> queryAll(Context context) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.openDatabase(context);
        List<ReceiveMessageBean> list = new ArrayList<ReceiveMessageBean>();
        try {
            cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ReceiveMessageBean bean = fromCursor(cursor);
                    list.add(bean);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also closes the cursor when fromCursor throws partway through the loop and the close
            // inside the try is skipped.
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.closeDatabase(db);
        }
        return list;
    }

    private List<ReceiveMessageBean> queryByType(Context context, int type) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.openDatabase(context);
        List<ReceiveMessageBean> list = new ArrayList<ReceiveMessageBean>();
        try {
            // The type is an int and goes straight into the SQL; rows are sorted by publishTime,
            // largest first.
            String sql = "select * from " + TABLE_NAME + " WHERE " + COLUMN_TYPE + " = " + type +
                    " ORDER BY " + COLUMN_PUBLISH_TIME + " DESC ";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ReceiveMessageBean bean = fromCursor(cursor);
                    list.add(bean);
                }
                cursor.close();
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

    private List<ReceiveMessageBean> queryUnread(Context context) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.openDatabase(context);
        List<ReceiveMessageBean> list = new ArrayList<>();
        try {
            // Only rows whose isRead equals exactly 0 count as unread; any other value is treated
            // as read.
            String sql = "select * from " + TABLE_NAME + " WHERE " + COLUMN_IS_READ + " = 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ReceiveMessageBean bean = fromCursor(cursor);
                    list.add(bean);
                }
                cursor.close();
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

    private ReceiveMessageBean queryByUserAndArticle(Context context, String userId,
                                                     String articleId, int articleType) {
        Cursor cursor = null;
        ReceiveMessageBean data = null;
        SQLiteDatabase db = DatabaseManager.openDatabase(context);
        try {
            // The user and article ids are bound as ? parameters, while the int type is
            // concatenated into the string.
            StringBuffer sb = new StringBuffer();
            sb.append("select * from ");
            sb.append(TABLE_NAME);
            sb.append(" WHERE ");
            sb.append(COLUMN_USER_ID + " = ?");
            sb.append(" AND ");
            sb.append(COLUMN_ARTICLE_ID + " = ?");
            sb.append(" AND ");
            sb.append(COLUMN_TYPE + " = " + articleType);
            cursor = db.rawQuery(sb.toString(),
                    new String[]{String.valueOf(userId), String.valueOf(articleId)});

            if (cursor != null) {
                // Each row overwrites data, so when several rows match, the last one the cursor
                // yields is returned; with no match the result stays null.
                while (cursor.moveToNext()) {
                    data = fromCursor(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.closeDatabase(db);
        }

        return data;
    }

    /**
     * Removes every row and returns true when no exception was thrown.
     */
    public boolean deleteAll(Context context) {
        boolean ret = false;
        SQLiteDatabase db = DatabaseManager.openDatabase(context);
        try {
            String sql = " DELETE FROM " + TABLE_NAME;
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.closeDatabase(db);
        }
        return ret;
    }

    /**
     * Deletes only rows whose type column equals 1.
     */
    public boolean deleteType1(Context context) {
        boolean ret = false;
        SQLiteDatabase db = DatabaseManager.openDatabase(context);
        try {
            String sql = " DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_TYPE + " = 1";
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.closeDatabase(db);
        }
        return ret;
    }

    /**
     * Deletes only rows whose type column equals 2.
     */
    public boolean deleteType2(Context context) {
        boolean ret = false;

        SQLiteDatabase db = DatabaseManager.openDatabase(context);
        try {
            String sql = " DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_TYPE + " = 2";
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.closeDatabase(db);
        }
        return ret;
    }

    private ContentValues toContentValues(ReceiveMessageBean receiveMessage) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_HEADPIC, receiveMessage.getHeadpic());
        values.put(COLUMN_USER_ID, receiveMessage.getUserId());
        values.put(COLUMN_NICK_NAME, receiveMessage.getNickName());
        values.put(COLUMN_PUBLISH_TIME, receiveMessage.getPublishTime());
        values.put(COLUMN_ARTICLE_TITLE, receiveMessage.getArticleTitle());
        values.put(COLUMN_ARTICLE_ID, receiveMessage.getArticleId());
        values.put(COLUMN_TYPE, receiveMessage.getType());
        values.put(COLUMN_IS_READ, receiveMessage.getIsRead());

        return values;
    }

    /**
     * Produces "insert or replace into
     * t_receive_message(headpic,userId,nickName,publishTime,articleTitle,articleId,type,isRead
     * )values (?,?,?,?,?,?,?,?)", with eight placeholders for eight columns and _id left out.
     */
    private String buildInsertSql() {
        StringBuffer sql = new StringBuffer();
        sql.append("insert or replace into ").append(TABLE_NAME).append("(");
        sql.append(COLUMN_HEADPIC).append(",");
        sql.append(COLUMN_USER_ID).append(",");
        sql.append(COLUMN_NICK_NAME).append(",");
        sql.append(COLUMN_PUBLISH_TIME).append(",");
        sql.append(COLUMN_ARTICLE_TITLE).append(",");
        sql.append(COLUMN_ARTICLE_ID).append(",");
        sql.append(COLUMN_TYPE).append(",");
        sql.append(COLUMN_IS_READ).append(" )");
        sql.append("values (?,?,?,?,?,?,?,?)");
        return sql.toString();
    }

    /**
     * Must list values in the same order as buildInsertSql; reordering one without the other
     * writes values into the wrong columns.
     */
    private Object[] toBindArgs(ReceiveMessageBean receiveMessage) {
        Object[] bindArgs = new Object[]{receiveMessage.getHeadpic(), receiveMessage.getUserId()
                , receiveMessage.getNickName(), receiveMessage.getPublishTime(), receiveMessage.getArticleTitle()
                , receiveMessage.getArticleId(), receiveMessage.getType(), receiveMessage.getIsRead()
                };
        return bindArgs;
    }

    /**
     * Looks up each column by name, so it relies on select * returning these names; getColumnIndex
     * returns -1 when a name is absent.
     */
    private ReceiveMessageBean fromCursor(Cursor cursor) {
        ReceiveMessageBean data = new ReceiveMessageBean();
        data.set_id(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        data.setHeadpic(cursor.getString(cursor.getColumnIndex(COLUMN_HEADPIC)));
        data.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
        data.setNickName(cursor.getString(cursor.getColumnIndex(COLUMN_NICK_NAME)));
        data.setPublishTime(cursor.getString(cursor.getColumnIndex(COLUMN_PUBLISH_TIME)));
        data.setArticleTitle(cursor.getString(cursor.getColumnIndex(COLUMN_ARTICLE_TITLE)));
        data.setArticleId(cursor.getString(cursor.getColumnIndex(COLUMN_ARTICLE_ID)));
        data.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
        data.setIsRead(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ)));

        return data;
    }

    /**
     * Writes whatever isRead the bean already holds, not a fixed value, so the caller sets it
     * first. Only the row whose _id equals the bean's id is changed, so the bean should come from
     * one of the queries, which fill _id.
     */
    public boolean markRead(Context context, ReceiveMessageBean bean){
        boolean ret = false;
        if (context == null || bean == null) {
            return ret;
        }
        int id = bean.get_id();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_IS_READ, bean.getIsRead());
        ret = updateById(context, id, cv);
        return ret;
    }

    /**
     * The update runs inside a transaction. ret becomes true even when no row matched, because the
     * row count from update is ignored.
     */
    private boolean updateById(Context context, int id, ContentValues cv) {
        boolean ret = false;
        SQLiteDatabase db = DatabaseManager.openDatabase(context);
        try {
            db.beginTransaction();

            String where = " "+COLUMN_ID +" = ?";
            db.update(TABLE_NAME, cv, where, new String[]{id+""});
            db.setTransactionSuccessful();
            ret = true;
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            // endTransaction commits only if setTransactionSuccessful ran; otherwise the update is
            // rolled back.
            db.endTransaction();
            DatabaseManager.closeDatabase(db);
        }
        return ret;
    }
}
