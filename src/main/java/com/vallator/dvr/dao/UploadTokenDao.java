/*
 * Caches upload credentials (endpoint, access key id, key secret and bucket) in a local SQLite
 * table, converting between LoadUploadTokenOauthOssRsp and a table row. save writes through a
 * positional insert-or-replace, get reads back the first row, and clear empties the table. Each of
 * these opens a connection from DatabaseManager and closes it in finally. Exceptions are printed
 * and turned into false or null.
 */
package com.vallator.dvr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallator.dvr.db.DatabaseManager;
import com.vallator.dvr.net.response.LoadUploadTokenOauthOssRsp;

public class UploadTokenDao {
    public static final String TABLE_NAME = "t_upload_token";

    public static final String COLUMN_ENDPOINT = "endpoint";
    public static final String COLUMN_ACCESS_KEY_ID = "access_key_id";
    public static final String COLUMN_ACCESS_KEY_SECRET = "access_key_secret";
    public static final String COLUMN_BUCKET="bucket";

    /**
     * Created lazily by getInstance; it keeps no connection or cached token between calls.
     */
    private static UploadTokenDao instance = null;

    private UploadTokenDao() {
    }

    public static UploadTokenDao getInstance() {
        if (instance == null) {
            instance = new UploadTokenDao();
        }
        return instance;
    }

    /**
     * Null token or context gives false without opening the database.
     */
    public boolean save(LoadUploadTokenOauthOssRsp uploadToken, Context context) {
        if (uploadToken == null || context == null) {
            return false;
        }
        return insertOrReplace(uploadToken, context);
    }

    //save Info
    private boolean insertOrReplace(LoadUploadTokenOauthOssRsp uploadToken, Context context) {
        // Returned only when execSQL throws; success returns true from inside the try.
        boolean ret = false;

        SQLiteDatabase db = DatabaseManager.openDatabase(context);
        String sql = buildInsertSql();
        Object[] bindArgs = toBindArgs(uploadToken);
        try {
            // Rows that do not conflict with a uniqueness constraint pile up, and get only ever
            // returns the first row the query yields.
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
     * Returns null for a null context, an empty table or a failed query.
     */
    public LoadUploadTokenOauthOssRsp get(Context context) {
        if (context == null) {
            return null;
        }
        return query(context);
    }

    private LoadUploadTokenOauthOssRsp query(Context context) {
        Cursor cursor = null;
        LoadUploadTokenOauthOssRsp data = null;
        SQLiteDatabase db = DatabaseManager.openDatabase(context);
        try {
            String sql = "select * from " + UploadTokenDao.TABLE_NAME;
            cursor = db.rawQuery(sql, null);

            // moveToFirst is false on an empty table, which leaves data null; any rows after the
            // first are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                data = fromCursor(cursor);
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
     * Unlike save and get, it does not check context for null before opening the database; it
     * returns true when the delete runs without an exception.
     */
    public boolean clear(Context context) {
        boolean ret = false;
        SQLiteDatabase db = DatabaseManager.openDatabase(context);
        try {
            String sql = " DELETE FROM " + UploadTokenDao.TABLE_NAME;
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.closeDatabase(db);
        }
        return ret;
    }

    private ContentValues toContentValues(LoadUploadTokenOauthOssRsp uploadToken) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ENDPOINT, uploadToken.getEndpoint());
        values.put(COLUMN_ACCESS_KEY_ID, uploadToken.getAccessKeyId());
        values.put(COLUMN_ACCESS_KEY_SECRET, uploadToken.getAccessKeySecret());
        values.put(COLUMN_BUCKET, uploadToken.getBucket());
        return values;
    }

    /**
     * Produces four columns and four placeholders, in the same order as toBindArgs.
     */
    private String buildInsertSql() {
        StringBuffer sql = new StringBuffer();
        sql.append("insert or replace into ").append(UploadTokenDao.TABLE_NAME).append("(");
        sql.append(COLUMN_ENDPOINT).append(",");
        sql.append(COLUMN_ACCESS_KEY_ID).append(",");
        sql.append(COLUMN_ACCESS_KEY_SECRET).append(",");
        sql.append(COLUMN_BUCKET).append(" )");
        sql.append("values (?,?,?,?)");
        return sql.toString();
    }

    /**
     * The order must match buildInsertSql, or values land in the wrong columns.
     */
    private Object[] toBindArgs(LoadUploadTokenOauthOssRsp uploadToken) {
        Object[] bindArgs = new Object[]{uploadToken.getEndpoint(), uploadToken.getAccessKeyId(), uploadToken.getAccessKeySecret(), uploadToken.getBucket()};
        return bindArgs;
    }

    /**
     * Reads each column by name; getColumnIndex returns -1 for a name missing from the result.
     */
    private LoadUploadTokenOauthOssRsp fromCursor(Cursor cursor) {
        LoadUploadTokenOauthOssRsp data = new LoadUploadTokenOauthOssRsp();
        data.setEndpoint(cursor.getString(cursor.getColumnIndex(UploadTokenDao.COLUMN_ENDPOINT)));
        data.setAccessKeyId(cursor.getString(cursor.getColumnIndex(UploadTokenDao.COLUMN_ACCESS_KEY_ID)));
        data.setAccessKeySecret(cursor.getString(cursor.getColumnIndex(UploadTokenDao.COLUMN_ACCESS_KEY_SECRET)));
        data.setBucket(cursor.getString(cursor.getColumnIndex(UploadTokenDao.COLUMN_BUCKET)));

        return data;
    }
}
