package com.elravia.coolify.flat.database;

import android.content.Context;

/**
 * Holds the open helpers of the history database, one for writing and one for reading.
 */
public abstract class BaseDatabase {

    /** The context of the last DatabaseHelper made. */
    public static Context appContext;

    protected DatabaseHelper writeHelper;
    protected DatabaseHelper readHelper;

    protected static DatabaseHelper getWriteHelper(Context context) {
        return new DatabaseHelper(context);
    }

    protected static DatabaseHelper getReadHelper(Context context) {
        return new DatabaseHelper(context);
    }
}
