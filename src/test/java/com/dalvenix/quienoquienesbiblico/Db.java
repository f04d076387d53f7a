/*
 * Opens the app's db_quien.sqlite read-write on every call and closes it before returning, so no
 * handle stays open between test steps. Reads return one column of the first row as text. info
 * parses that text as an int.
 */
package com.dalvenix.quienoquienesbiblico;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** Reads and writes the game's copied database directly, for the tests. */
public final class Db {

    private Db() {
    }

    public static SQLiteDatabase open() {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("db_quien.sqlite").getPath();
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public static int info(int column) {
        return Integer.parseInt(infoText(column));
    }

    public static String infoText(int column) {
        return query("SELECT * FROM informacion", column);
    }

    public static String query(String sql, int column) {
        SQLiteDatabase db = open();
        try (Cursor c = db.rawQuery(sql, null)) {
            // An empty result returns null, and info then fails in Integer.parseInt with a
            // NumberFormatException.
            return c.moveToFirst() ? c.getString(column) : null;
        } finally {
            db.close();
        }
    }

    public static void exec(String sql) {
        SQLiteDatabase db = open();
        try {
            db.execSQL(sql);
        } finally {
            db.close();
        }
    }
}
