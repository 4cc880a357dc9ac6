/*
 * getInstance returns one helper bound to the application context and makes a new one only when
 * that context differs from the stored one. onCreate makes the three tables when youtube.db is
 * first opened at version 1. rawQuery and execSQL run raw SQL on the writable database, and
 * callers close the cursors they get.
 */
package com.braleren.kpoptube;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: bookmarks, watch history and search keywords. CREATE_DATE and
 * MODIFY_DATE are set by the database on insert, to the millisecond, so "order by CREATE_DATE desc"
 * lists the newest first.
 */
public class YoutubeDatabase extends SQLiteOpenHelper {
    public static final String TABLE_BOOKMARK = "BOOKMARK";
    public static final String TABLE_HISTORY = "HISTORY";
    public static final String TABLE_KEYWORD = "KEYWORD";
    /**
     * %f gives seconds with three decimals, as in 10:00:05.123, so two rows inserted a few
     * milliseconds apart still sort in order as text.
     */
    private static final String NOW = "(strftime('%Y-%m-%d %H:%M:%f', 'now'))";

    private static YoutubeDatabase database;
    private final Context context;

    private YoutubeDatabase(Context context) {
        super(context, "youtube.db", null, 1);
        this.context = context;
    }

    /**
     * One instance for the application.
     */
    public static synchronized YoutubeDatabase getInstance(Context context) {
        // Compares by identity with the stored application context.
        if (database == null || database.context != context.getApplicationContext()) {
            // Holding the application context, not an activity, keeps the helper usable after any
            // one activity ends.
            database = new YoutubeDatabase(context.getApplicationContext());
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables get the same columns, so FragmentBookmark reads either one with a single
        // query.
        for (String table : new String[]{TABLE_BOOKMARK, TABLE_HISTORY}) {
            db.execSQL("create table " + table + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, PUBLISHEDAT TEXT, "
                    + "VIDEOID TEXT, IMAGEURL TEXT, VIDEOTIME TEXT, CREATE_DATE TEXT DEFAULT " + NOW
                    + ", MODIFY_DATE TEXT DEFAULT " + NOW + ")");
        }
        // Keywords have no date column; SearchActivity orders them by _id instead.
        db.execSQL("create table " + TABLE_KEYWORD + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, KEYWORD TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        // Opens the file, creating it and running onCreate on first use.
        getWritableDatabase();
    }

    public Cursor rawQuery(String sql) {
        return getWritableDatabase().rawQuery(sql, null);
    }

    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }
}
