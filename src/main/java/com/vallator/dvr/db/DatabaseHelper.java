/*
 * Creates the app's SQLite file and all its tables in one pass. DatabaseManager builds this helper
 * and asks it for a writable database. SQLiteOpenHelper calls onCreate only when the file has no
 * schema yet, so the table list takes effect just on a fresh install.
 */
package com.vallator.dvr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's schema: the tables of the DAOs in com.vallator.dvr.dao.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "dvr.db";

    /**
     * SQLiteOpenHelper stores this number in the file; a higher value makes it call onUpgrade on
     * existing files instead of onCreate, and onUpgrade here does nothing.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Run in array order. Only t_channel, t_receive_app_message and t_receive_message have an
     * integer primary key, which SQLite makes the rowid, so the other tables accept duplicate
     * rows.
     */
    private static final String[] CREATE_TABLES = {
            "create table t_advertisement (title text, subtitle text, summary text, pic text,"
                    + " url text, sort_no integer, type integer, site integer, remark text)",
            "create table t_article_clicks (article_id text, attach_id text, user_id text,"
                    + " imei text, location_longitude text, location_latitude text, click_time text)",
            "create table t_article_local_data (articleId text, userId text, userHeadpic text,"
                    + " nickname text, uploadTime text, clickCount integer, praiseCount integer,"
                    + " favorityCount integer, commentCount integer, channelId text,"
                    + " channelSubtitle text, articleCategory text, categorySubtitle text, title text,"
                    + " summary text, commentSummary text, coverImage text, locationLongitude text,"
                    + " locationLatitude text, locationAddress text, total integer, type integer,"
                    + " isTop integer, isHot integer, isRed integer, favoriteFlag integer,"
                    + " praiseFlag integer, articleType integer, backup1 text)",
            "create table t_car_org (province text, city text, carorg text, lsprefix text,"
                    + " lsnum text, frameno text, engineno text)",
            "create table t_channel (c_id integer primary key, title text, subtitle text)",
            "create table t_app_key (weixin_app_id text, weixin_secret_id text, qq_app_id text,"
                    + " qq_secret_id text, weibo_app_id text, weibo_secret_id text)",
            "create table t_receive_app_message (_id integer primary key, articleTitle text,"
                    + " content text, publishTime text, articleId text, url text, isRead integer)",
            "create table t_receive_message (_id integer primary key, headpic text, userId text,"
                    + " nickName text, publishTime text, articleTitle text, articleId text,"
                    + " type integer, isRead integer)",
            "create table t_upload_token (endpoint text, access_key_id text,"
                    + " access_key_secret text, bucket text)"
    };

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
        // tables half made.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
