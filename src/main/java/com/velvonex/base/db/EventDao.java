/*
 * Stores tracked events in the event table and reads them back. add inserts one tag and click
 * time, queryEventData returns every row with its id, and deleteAll removes rows up to a given id.
 * Each method opens the database through DBManager and calls closeDatabase before returning,
 * keeping the shared open count balanced.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.statistics.EventBean;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class EventDao {
    private final DBManager mDBManager;
    private static EventDao mInstance;

    private EventDao(Context context) {
        this.mDBManager = DBManager.getInstance(context);
    }

    public static EventDao getInstance(Context context) {
        if (mInstance == null) {
            // Unlike AccountDao, this passes the given context on unchanged.
            mInstance = new EventDao(context);
        }
        return mInstance;
    }

    public void add(EventBean mEventBean) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("event_tag", mEventBean.getEventTag());
        cv.put("click_time", mEventBean.getClickTime());
        long row = db.insert(DBHelper.EVENT_TABLE, null, cv);
        // insert returns -1 on failure instead of throwing, so the result is only logged and the
        // caller gets no signal.
        if (row == -1L) {
            Log.e(String.format("EventDao add %s error", mEventBean.getEventTag()));
        } else {
            Log.d(String.format("EventDao add %s success", mEventBean.getEventTag()));
        }
        cv.clear();
        mDBManager.closeDatabase();
    }

    public void deleteAll(int lastId) {
        SQLiteDatabase mSQLiteDatabase = mDBManager.getWritableDatabase();
        // lastId 0 clears the whole table, and any other value deletes ids up to and including it.
        // For example, lastId 42 keeps only rows 43 and above, so events added after a query
        // survive, and a negative value deletes nothing.
        if (lastId == 0) {
            mSQLiteDatabase.delete(DBHelper.EVENT_TABLE, null, null);
        } else {
            mSQLiteDatabase.delete(DBHelper.EVENT_TABLE, "id <= " + lastId, null);
        }
        mDBManager.closeDatabase();
    }

    public List<EventBean> queryEventData() {
        List<EventBean> list = new ArrayList();
        SQLiteDatabase mSQLiteDatabase = this.mDBManager.getReadableDatabase();
        Cursor mCursor = null;

        try {
            // No orderBy is given, so row order is left to SQLite; the id carried in each
            // EventBean is what a caller can pass back to deleteAll.
            mCursor = mSQLiteDatabase.query(DBHelper.EVENT_TABLE,
                    new String[]{"click_time", "event_tag", "id"},
                    null, null, null, null, null);
            while (mCursor.moveToNext()) {
                EventBean mEventBean = new EventBean();
                mEventBean.setClickTime(mCursor.getString(0));
                mEventBean.setEventTag(mCursor.getString(1));
                mEventBean.setId(mCursor.getInt(2));
                list.add(mEventBean);
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            this.mDBManager.closeDatabase();
        }
        return list;
    }
}
