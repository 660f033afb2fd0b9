/*
 * Shares one writable database across callers by counting open and close calls.
 */
package com.vallator.dvr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Hands out the app's one SQLite database. Calls come in pairs, open then close, at times nested:
 * the opens are counted, so that one open database serves them all and is closed at the last
 * close.
 */
public class DatabaseManager {

    private static SQLiteDatabase database;

    private static int openCount = 0;

    public static synchronized SQLiteDatabase openDatabase(Context context) {
        // Only the first open builds the helper, with the application context so no activity is
        // held. Example: open, open, close leaves the count at 1 and the database open; one more
        // close reaches 0 and closes it.
        if (openCount == 0) {
            database = new DatabaseHelper(context.getApplicationContext()).getWritableDatabase();
        }
        openCount++;
        return database;
    }

    /**
     * The same as openDatabase.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        return openDatabase(context);
    }

    public static synchronized void closeDatabase(SQLiteDatabase db) {
        // A close with the count already at 0 does nothing; the db argument is not read, and the
        // count alone decides.
        if (openCount > 0 && --openCount == 0) {
            database.close();
            database = null;
        }
    }
}
