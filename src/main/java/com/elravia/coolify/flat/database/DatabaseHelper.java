/*
 * Creates and versions the CoolifyDatabase.db file, which holds the coolify history table that
 * HistoryDatabase writes and HistoryAdapter reads. Constructing the helper also stores the context
 * in BaseDatabase.appContext.
 */
package com.elravia.coolify.flat.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "CoolifyDatabase.db", null, 20140816);
        BaseDatabase.appContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failing CREATE is logged and swallowed, which leaves the database without the table.
        try {
            db.execSQL("CREATE TABLE coolify( _id integer primary key autoincrement, tempfrom integer, tempto integer, time timestamp, plugtype integer, health integer, status integer );");
        } catch (SQLException e) {
            Log.e("onCreate", "SQLException", e);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("oldVersion", "oldVersion=" + oldVersion);
        Log.e("newVersion", "newVersion=" + newVersion);
        // Any version change drops the table and recreates it empty, discarding all recorded
        // history.
        db.execSQL("DROP TABLE IF EXISTS coolify");
        onCreate(db);
    }
}
