/*
 * Shares one SQLiteDatabase among the DAOs by reference counting. Each get...Database call raises
 * a counter and opens the database through DBHelper only when the counter goes from 0 to 1. Each
 * closeDatabase call lowers the counter, so every open call needs exactly one matching close.
 */
package com.velvonex.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库管理类
 **/
public class DBManager {

    private final AtomicInteger mOpenCounter = new AtomicInteger();

    private static DBHelper mDBHelper;
    private SQLiteDatabase mDatabase;
    private static DBManager mInstance;

    public static synchronized DBManager getInstance(Context context) {
        if (mInstance == null) {
            initializeInstance(context);
        }
        return mInstance;
    }

    /**
     * Only the first call's context is kept, and later calls with another context are ignored.
     */
    public static synchronized void initializeInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBManager();
            mDBHelper = DBHelper.getInstance(context);
        }
    }

    // Closes the database only once every opener has released it
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        // While the database is open, later callers get the same handle whichever mode opened it,
        // so a writable request can receive the handle from a readable open.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDBHelper.getReadableDatabase();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDBHelper.getWritableDatabase();
        }
        return mDatabase;
    }
}
