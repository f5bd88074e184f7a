/*
 * Keeps a local queue of apk requests in the apk_request table. New adds a row with status_id 0,
 * Pending reads back every row still at 0, and Done sets a request's rows to 1. Each call opens a
 * writable database through SQLiteDBHelper and closes it before returning. The database is kept in
 * the shared db field, so calls made on one instance from several threads share that field.
 */
package com.pridelio.fastpayapps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridelio.fastpayapps.s.SyncData;

import java.util.ArrayList;

public class SQLiteDBUtils {

    private SQLiteDatabase db;
    private ContentValues values;

    public SQLiteDatabase getDatabaseInstance(Context context) {
        // A new helper is made on every call, and callers that use the returned database directly
        // must close it.
        db = new SQLiteDBHelper(context).getWritableDatabase();
        return db;
    }

    public void New(Context context, String req_id, String packageName) {
        db = getDatabaseInstance(context);
        values = new ContentValues();

        values.put("request_id", req_id);
        values.put("package_name", packageName);
        values.put("status_id", 0);

        db.insert("apk_request", null, values);
        db.close();
    }

    public ArrayList<SyncData> Pending(Context context) {
        ArrayList<SyncData> L = new ArrayList<SyncData>();
        db = getDatabaseInstance(context);
        String table = "apk_request";
        String[] columns = {"request_id", "package_name"};
        String selection = "status_id = 0";
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        // query the table
        Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        SyncData D = new SyncData();
                        D.setRequest_id(cursor.getString(cursor.getColumnIndex("request_id")));
                        D.setPackage_name(cursor.getString(cursor.getColumnIndex("package_name")));
                        L.add(D);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        db.close();
        // An empty table or no pending rows gives an empty list, never null.
        return L;
    }

    public int Done(Context context, String req_id) {
        db = getDatabaseInstance(context);
        values = new ContentValues();
        values.put("status_id", 1);
        // Binds req_id to the placeholder. The count is 0 when no row has that id, and it can
        // exceed 1 because New never checks for an existing request_id.
        int rows = db.update("apk_request", values, " request_id = ?", new String[]{req_id});
        db.close();
        return rows;
    }


}
