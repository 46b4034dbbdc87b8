/*
 * Reads stored account records from the user table through the shared DBManager and returns each
 * row's access token and user type as ThirdAccountInfo objects, newest first by create_time. The
 * single instance is built lazily from the application context. The query pairs
 * getReadableDatabase with closeDatabase in finally, so the manager's open count stays balanced.
 */
package com.velvonex.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.ThirdAccountInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountDao {
    private static final String ACCESS_TOKEN = "access_token";
    private static final String USER_TYPE = "user_type";
    private static AccountDao mInstance;
    private final DBManager mDBManager;

    private AccountDao(Context context) {
        this.mDBManager = DBManager.getInstance(context);
    }

    public static AccountDao getInstance(Context context) {
        if (mInstance == null) {
            // Uses the application context so the singleton does not keep the caller's own
            // context.
            mInstance = new AccountDao(context.getApplicationContext());
        }
        return mInstance;
    }

    public List<ThirdAccountInfo> queryAllThirdAccountInfo() {
        List<ThirdAccountInfo> thirdAccountInfoList = new ArrayList();
        SQLiteDatabase mSQLiteDatabase = this.mDBManager.getReadableDatabase();
        Cursor mCursor = null;
        try {
            mCursor = mSQLiteDatabase.query(DBHelper.USER_TABLE, new String[]{"access_token", "user_type"}, null, null, null, null, "create_time desc");
            while (mCursor.moveToNext()) {
                ThirdAccountInfo thirdAccountInfo = new ThirdAccountInfo();
                thirdAccountInfo.setAccessToken(mCursor.getString(0));
                thirdAccountInfo.setAccountType(mCursor.getInt(1));
                // Rows whose token is null or empty are skipped, so the list can be shorter than
                // the row count; an empty table gives an empty list.
                if (thirdAccountInfo.getAccessToken() != null && !thirdAccountInfo.getAccessToken().isEmpty()) {
                    thirdAccountInfoList.add(thirdAccountInfo);
                }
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
        return thirdAccountInfoList;
    }
}
