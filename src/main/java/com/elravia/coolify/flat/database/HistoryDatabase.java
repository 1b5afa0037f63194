package com.elravia.coolify.flat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class HistoryDatabase extends BaseDatabase {

    private Context context;
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;


    /**
     * HistoryDatabase.
     * @param context - Context
     */
    public HistoryDatabase(Context context) {
        this.context = context;

        writeHelper = getWriteHelper(this.context);
        readHelper = getReadHelper(this.context);
    }


    /**
     * Open a writable db.
     */
    public HistoryDatabase openWritable() {
        writableDb = writeHelper.getWritableDatabase();
        return this;
    }

    /**
     * Get readable database.
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getReadDatabase() {
        if (null == readableDb) {
            readableDb = readHelper.getReadableDatabase();
        }

        return readableDb;
    }


    /**
     * Close the writable db and its helper.
     */
    public void closeAll() {
        if (null != writableDb) {
            writableDb.close();
        }

        if (null != writeHelper) {
            writeHelper.close();
        }
    }


    /**
     * 清空所有记录.
     * @return number of deleted rows, -1 if no writable db is open.
     */
    public int clearHistory() {
        if (null == writableDb) {
            return -1;
        }

        return writableDb.delete("coolify",
                " _id > 0", null);
    }


    /**
     * insert a record.
     * @param tempfrom - cool from temp.
     * @param tempto - cool to temp.
     * @param time - time.
     * @param status - Battterycheck.
     * @return -1 means error.
     */
    public long insertRecord(int tempfrom, int tempto, long time, int status, int plugtype, int health) {
        if (null == writableDb) {
            return -1;
        }

        ContentValues cValues = new ContentValues();
        cValues.put("tempfrom", tempfrom);
        cValues.put("tempto", tempto);
        cValues.put("time", time);
        cValues.put("status", status);
        cValues.put("plugtype", plugtype);
        cValues.put("health", health);

        return writableDb.insert("coolify", null, cValues);
    }


    /**
     * Delete the oldest record, the one with the lowest _id.
     * @return number of deleted rows, -1 if no writable db is open.
     */
    public int deleteOldest() {
        if (null == writableDb) {
            return -1;
        }

        return writableDb.delete("coolify",
                "_id = (SELECT MIN(_id) FROM coolify)", null);
    }


    /**
     * Get records count.
     * @return > 0 means has records.
     */
    public int getRecordCount() {
        Cursor cursor = writableDb.query("coolify", null,
                null, null, null, null,
                "_id desc");
        int count = 0;

        if (null != cursor) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }
}
