/*
 * Opens fastpayapps.db, or creates it on first use, when onCreate makes the apk_request table of
 * request id, package name and status. createDataBase only forces that creation through a writable
 * open, and openDataBase returns a readable handle.
 */
package com.pridelio.fastpayapps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's database: one table of install requests, see SQLiteDBUtils.
 */
public class SQLiteDBHelper extends SQLiteOpenHelper {

    public SQLiteDBHelper(Context context) {
        super(context, "fastpayapps.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE apk_request (request_id TEXT, package_name TEXT, status_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDataBase() throws IOException {
        getWritableDatabase();
    }

    public SQLiteDatabase openDataBase() {
        return getReadableDatabase();
    }
}
