/*
 * Keeps one shared SQLiteOpenHelper for the file "aidr.db" at schema version 1 and returns its
 * writable database. The first call to initialize or getDatabase creates the helper. Opening a
 * file that does not exist yet runs onCreate, which builds the media_upload and table_task_data
 * tables.
 */
package com.telvavo.adouble.aidr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the app's local database at start-up and hands out an open database on each call.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    /**
     * Created lazily under the class lock in getDatabase and never replaced, so every caller
     * shares this one helper.
     */
    private static DatabaseOpenHelper helper;

    private DatabaseOpenHelper(Context context) {
        // The application context is kept instead of the caller's, so the single long-lived helper
        // does not hold on to an activity.
        super(context.getApplicationContext(), "aidr.db", null, 1);
    }

    /**
     * Opens the database once so that onCreate runs early; the returned database is not kept.
     */
    public static void initialize(Context context) {
        getDatabase(context);
    }

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (helper == null) {
            helper = new DatabaseOpenHelper(context);
        }
        // getWritableDatabase opens the file on first use, creating the tables if needed, and
        // later calls get the database that is already open.
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every media_upload column is TEXT and the table has no key, so its rows are told apart
        // only by their values; table_task_data rows get an auto-numbered id.
        db.execSQL("CREATE TABLE media_upload (attach_id TEXT, create_time TEXT, isupload TEXT, type TEXT, path TEXT,"
                + " temp_path TEXT, operator TEXT, valid_flag TEXT, task_id TEXT, oldtask_id TEXT, sale_step TEXT,"
                + " scratch_file TEXT, attach_size TEXT, compress_picture TEXT, applicant_id TEXT, applicant_num TEXT,"
                + " applicant_name TEXT, applicant_age TEXT, time_span TEXT, start_time TEXT, user_code TEXT)");
        db.execSQL("CREATE TABLE table_task_data (id INTEGER PRIMARY KEY AUTOINCREMENT, userCode TEXT, taskId TEXT,"
                + " stepNo TEXT, sectionNo TEXT, rules TEXT, sortNo TEXT, isEnd TEXT, wavFileName TEXT, samplingType TEXT,"
                + " serno TEXT, documentType TEXT, isPicture TEXT, pictureName TEXT, wavOssObjKey TEXT)");
    }

    /**
     * Called only when the version given to the constructor is higher than the file's; with the
     * version fixed at 1 it is not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
