/*
 * Stores and reads user accounts in a SQLite table named "user" reached through a shared
 * DBManager, and can copy rows in from a separate "jh_star_sdk_db.db" file. Every method that uses
 * DBManager gets a readable or writable database, runs one statement, and calls closeDatabase at
 * the end. Inserts stamp create_time and update_time with the same TimeUtil.unixTime() value.
 * Updates match rows by uid and refresh update_time, except the phone update. Lists are ordered by
 * create_time, newest first, while the latest-login lookup orders by update_time.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用户表接口类
 */
public class UserDao {
    /**
     * Column names shared by every projection, selection and ContentValues in this class; each
     * string must match a column of the user table, or the statement that uses it fails.
     */
    private static final String PASSWORD = "password";
    private static final String USER_TYPE = "user_type";
    private static final String UID = "uid";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String USER_NAME = "user_name";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String AUTHORIZE_CODE = "authorize_code";
    private static final String REAL_NAME = "real_name";
    private static final String ID_CARD = "id_card";
    private static final String AGE = "age";
    private static final String IS_ADULT = "is_adult";
    private static final String INTERVAL = "interval";
    private static final String CHANGE_PASSWORD = "change_password";
    private static final String BIND_PHONE = "bind_phone";
    private static final String AUTH_IDENTITY = "auth_identity";
    private static final String STRICT_TOURIST_MODE = "strict_tourist_mode";
    private static final String COUNTRY_CERTIFICATION = "country_certification";
    //是否认证实名状态
    private static final String CERTIFICATION_STATUS = "certification_status";
    //用户的pi字符串
    private static final String PI = "pi";
    //国家认证失败次数
    private static final String CERTIFICATION_FAILURE_TIMES = "certification_failure_time";
    //国家认证失败信息
    private static final String CERTIFICATION_FAILURE_CONTENT = "certification_failure_content";

    /**
     * create_time is written only on insert; update_time is also rewritten by most updates, and it
     * decides which row getLatestLoginUser returns.
     */
    private static final String CREATE_TIME = "create_time";
    private static final String UPDATE_TIME = "update_time";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static UserDao mInstance = null;

    private final Context mContext;

    private final DBManager mDBManager;

    /**
     * Private so instances only come from getInstance; the DBManager is obtained from the same
     * context.
     */
    private UserDao(Context context) {
        mContext = context;
        mDBManager = DBManager.getInstance(context);
    }

    /**
     * Only the first call's context is stored; later calls return the existing instance and ignore
     * their argument.
     */
    public static UserDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserDao(context);
        }
        return mInstance;
    }


    /**
     * 获取星辰数据库
     *
     * @return 数据库不存在时返回 null
     */
    private SQLiteDatabase openDatabase() {
        // The path comes from the app's own database directory, so this is a second database file
        // beside the one DBManager manages.
        String db_path = mContext.getDatabasePath("jh_star_sdk_db.db").getAbsolutePath();
        Log.e("xcdb_path:" + db_path);
        File dbFile = new File(db_path);
        SQLiteDatabase database = null;
        // Checking the file first turns a missing database into a null return instead of an open
        // failure; a non-null result is owned by the caller, who must close it.
        if (dbFile.exists()) {
            database = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    /**
     * sqlite_master holds one row per schema object, so this count query returns exactly one row
     * and the loop runs once; a count above 0 means a table named user exists. The caller keeps
     * ownership of db, and it is not closed here.
     */
    public boolean isTableExists(SQLiteDatabase db) {
        boolean result = false;
        db.isOpen();
        String sql = "select count(*) as c from sqlite_master where type ='table' and name ='user';";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                result = true;
                Log.e("存在星辰用户表");
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Reads every row of the other file's user table, newest create_time first, and inserts each
     * one into the DBManager table through copyData and saveUser. It returns quietly when the file
     * or the table is missing. A failed insert for one row does not stop the loop.
     */
    public void copyXcUserTableToMiddleUserTable() {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }

        boolean tableExists = isTableExists(db);

        if (!tableExists) {
            // The database was opened in this method, so it is closed before leaving early.
            db.close();
            return;
        }

        // The order of this projection fixes the cursor indexes read in copyData (uid at 0 through
        // certification_failure_content at 12); reorder both together.
        Cursor cursor = db.query("user",
                new String[]{UID, USER_NAME, PASSWORD, ACCESS_TOKEN, USER_TYPE, PHONE_NUMBER,CERTIFICATION_STATUS,PI, REAL_NAME, ID_CARD,AUTHORIZE_CODE,CERTIFICATION_FAILURE_TIMES,CERTIFICATION_FAILURE_CONTENT},
                null, null, null, null,  CREATE_TIME+" " + "desc");

        if (cursor != null) {
            Log.e("" + cursor.getCount());
        }

        // Each row goes through saveUser, which opens and closes the DBManager database per row
        // while the source database stays open until the loop ends.
        while (cursor.moveToNext()) {
            copyData(cursor);
        }
        cursor.close();
        db.close();
    }

    /**
     * Maps the thirteen projected columns by position onto a new User; age, the flag columns,
     * interval and auth_identity are not read, so saveUser writes whatever the new User holds for
     * them. The copied row gets the current time as create_time, not the source value. It returns
     * true when insert produced a row id.
     */
    private boolean copyData(Cursor cursor) {
        User user = new User();
        user.setUserId(cursor.getString(0));
        user.setUserName(cursor.getString(1));
        user.setPassword(cursor.getString(2));
        user.setAccessToken(cursor.getString(3));
        user.setUserType(cursor.getInt(4));
        user.setPhoneNumber(cursor.getString(5));
        user.setCertificationStatus(cursor.getShort(6));
        user.setPi(cursor.getString(7));
        user.setRealName(cursor.getString(8));
        user.setIdCard(cursor.getString(9));
        user.setAuthorizeCode(cursor.getString(10));
        user.setCertificationFailureTime(cursor.getShort(11));
        user.setCertificationFailureContent(cursor.getString(12));
        return saveUser(user) != -1;
    }

    /**
     * 删除用户
     */
    public void deleteUser(String userId) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        // Removes every row with this uid, so duplicate rows for one id are deleted together.
        long result = db.delete("user", String.format("%s=?", UID), new String[]{userId});
        if (result == -1) {
            Log.e("UserDao deleteUser data error");
        } else {
            Log.d("UserDao deleteUser data success");
        }
        // Pairs with the getWritableDatabase call above, as in every other DBManager method here.
        mDBManager.closeDatabase();
    }

    /**
     * deletUserWithoutId
     *
     * @param userName
     */
    public void deleteUserWithoutId(String userName) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        // Limited to rows with this user_name whose uid is NULL, so a row with the same name that
        // already has a uid is kept.
        db.execSQL("delete from user where user_name = ? and uid is null", new Object[]{userName});
        mDBManager.closeDatabase();
    }

    /**
     * 查询已有用户
     */
    public List<User> queryAllUser(int userType) {
        // userType 0 means no filter and any other value keeps only rows with that user_type; for
        // example, 0 returns all rows and 2 returns only type-2 rows, newest create_time first in
        // both cases.
        List<User> users = new ArrayList<>();
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        Cursor cursor = null;
        try {
            if (userType == 0) {
                cursor = db.query("user",
                        new String[]{UID, USER_NAME, PASSWORD, ACCESS_TOKEN, USER_TYPE},
                        null, null, null, null, CREATE_TIME + " " + "desc");
            } else {
                cursor = db.query("user",
                        new String[]{UID, USER_NAME, PASSWORD, ACCESS_TOKEN, USER_TYPE},
                        String.format("%s=?", USER_TYPE),
                        new String[]{String.valueOf(userType)}, null, null, CREATE_TIME + " " + "desc");
            }

            // Only five columns are loaded, so the other User fields keep their defaults in the
            // returned list.
            while (cursor.moveToNext()) {
                User user = new User();
                user.setUserId(cursor.getString(0));
                user.setUserName(cursor.getString(1));
                user.setPassword(cursor.getString(2));
                user.setAccessToken(cursor.getString(3));
                user.setUserType(cursor.getInt(4));
                users.add(user);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Done in finally so the database is released even when the query throws; the
            // exception is only printed and the list built so far is returned.
            mDBManager.closeDatabase();
        }
        return users;
    }

    /**
     * 保存用户
     *
     * @param user
     */
    public long saveUser(User user) {
        // Inserts a new row with every column filled, with booleans stored as 1 or 0. No existing
        // row with the same uid is checked first, so callers that want one row per uid must check
        // with hasUser or use updateUser.
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UID, user.getUserId());
        values.put(USER_TYPE, user.getUserType());
        values.put(ACCESS_TOKEN, user.getAccessToken());
        values.put(AUTHORIZE_CODE, user.getAuthorizeCode());
        values.put(USER_NAME, user.getUserName());
        values.put(PASSWORD, user.getPassword());
        values.put(PHONE_NUMBER, user.getPhoneNumber());
        values.put(REAL_NAME, user.getRealName());
        values.put(ID_CARD, user.getIdCard());
        values.put(AGE, user.getAge());
        values.put(IS_ADULT, user.isAdult() ? 1 : 0);
        values.put(INTERVAL, user.getInterval());
        values.put(CHANGE_PASSWORD, user.whetherChangePassword() ? 1 : 0);
        values.put(BIND_PHONE, user.whetherBindPhone() ? 1 : 0);
        values.put(AUTH_IDENTITY, user.getAuthIdentity());
        values.put(COUNTRY_CERTIFICATION, user.isCountryCertification() ? 1 : 0);
        values.put(STRICT_TOURIST_MODE, user.isStrictTouristMode() ? 1 : 0);
        values.put(CERTIFICATION_STATUS, user.getCertificationStatus());
        values.put(PI, user.getPi());
        values.put(CERTIFICATION_FAILURE_TIMES, user.getCertificationFailureTime());
        values.put(CERTIFICATION_FAILURE_CONTENT, user.getCertificationFailureContent());
        // One value feeds both timestamps, so a fresh row has create_time equal to update_time.
        int unixTime = TimeUtil.unixTime();
        values.put(CREATE_TIME, unixTime);
        values.put(UPDATE_TIME, unixTime);
        long insert = db.insert("user", null, values);
        if (insert == -1) {
            Log.e("UserDao saveUser data error");
        } else {
            Log.d("UserDao saveUser data success");
        }
        values.clear();
        mDBManager.closeDatabase();
        // This is the new row id, or -1 when the insert failed.
        return insert;
    }

    /**
     * saveBeiyuUser
     *
     * @param user
     */
    public void saveFuckBeiyuUser(User user) {
        // Inserts with only thirteen columns; age, is_adult, interval, change_password,
        // bind_phone, auth_identity, country_certification and strict_tourist_mode are not put, so
        // they take the table's defaults. The insert result is only logged, not returned.
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UID, user.getUserId());
        values.put(USER_NAME, user.getUserName());
        values.put(PASSWORD, user.getPassword());
        values.put(USER_TYPE, user.getUserType());
        values.put(PHONE_NUMBER, user.getPhoneNumber());
        values.put(ACCESS_TOKEN, user.getAccessToken());
        values.put(AUTHORIZE_CODE, user.getAuthorizeCode());
        values.put(REAL_NAME, user.getRealName());
        values.put(ID_CARD, user.getIdCard());
        values.put(CERTIFICATION_STATUS, user.getCertificationStatus());
        values.put(PI, user.getPi());
        values.put(CERTIFICATION_FAILURE_TIMES, user.getCertificationFailureTime());
        values.put(CERTIFICATION_FAILURE_CONTENT, user.getCertificationFailureContent());
        int nowTimeStamp = TimeUtil.unixTime();
        values.put(CREATE_TIME, nowTimeStamp);
        values.put(UPDATE_TIME, nowTimeStamp);
        long insert = db.insert("user", null, values);
        if (insert == -1) {
            Log.e("UserDao saveBeiyuUser data error");
        } else {
            Log.d("UserDao saveBeiyuUser data success");
        }
        values.clear();
        mDBManager.closeDatabase();
    }

    /**
     * 检测是否有用户
     *
     * @param userId
     */
    public boolean hasUser(String userId) {
        // Returns true when at least one row has this uid; a query error is printed and leaves the
        // result false.
        boolean isHasUser = false;
        Cursor cursor = null;
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        try {
            cursor = db.query("user",
                    new String[]{UID},
                    String.format("%s=?", UID),
                    new String[]{userId}, null, null, null);
            while (cursor.moveToNext()) {
                isHasUser = true;
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mDBManager.closeDatabase();
        }
        return isHasUser;
    }

    /**
     * 更新用户
     *
     * @param user
     */
    public long updateUser(User user) {
        // Rewrites the rows whose uid matches. The password is kept unless the new one is
        // non-empty, and the phone number is kept unless the new one is non-null. create_time is
        // left as is and update_time is refreshed, which makes this row the one getLatestLoginUser
        // returns. The result is the count of changed rows, so 0 means no row has this uid.
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UID, user.getUserId());
        values.put(USER_TYPE, user.getUserType());
        values.put(ACCESS_TOKEN, user.getAccessToken());
        values.put(AUTHORIZE_CODE, user.getAuthorizeCode());
        values.put(USER_NAME, user.getUserName());
        // A null or empty password is skipped, so a User built without a password does not erase
        // the stored one.
        if (user.getPassword() != null && !user.getPassword().isEmpty()) {
            values.put(PASSWORD, user.getPassword());
        }
        values.put(REAL_NAME, user.getRealName());
        values.put(ID_CARD, user.getIdCard());
        values.put(AGE, user.getAge());
        values.put(IS_ADULT, user.isAdult() ? 1 : 0);
        values.put(INTERVAL, user.getInterval());
        values.put(CHANGE_PASSWORD, user.whetherChangePassword() ? 1 : 0);
        values.put(BIND_PHONE, user.whetherBindPhone() ? 1 : 0);
        values.put(AUTH_IDENTITY, user.getAuthIdentity());
        values.put(COUNTRY_CERTIFICATION, user.isCountryCertification() ? 1 : 0);
        values.put(STRICT_TOURIST_MODE, user.isStrictTouristMode() ? 1 : 0);
        values.put(CERTIFICATION_STATUS, user.getCertificationStatus());
        values.put(PI, user.getPi());
        values.put(CERTIFICATION_FAILURE_TIMES, user.getCertificationFailureTime());
        values.put(CERTIFICATION_FAILURE_CONTENT, user.getCertificationFailureContent());

        values.put(UPDATE_TIME, TimeUtil.unixTime());
        if (user.getPhoneNumber() != null) {
            values.put(PHONE_NUMBER, user.getPhoneNumber());
        }
        long result = db.update("user", values, String.format("%s=?", UID), new String[]{user.getUserId()});
        if (result == 0) {
            Log.e("UserDao updateUser error");
        } else {
            Log.d("UserDao updateUser success");
        }
        values.clear();
        mDBManager.closeDatabase();
        return result;
    }

    /**
     * Updates only the certification-related columns plus age, is_adult, real name and id card of
     * the row with this uid; update_time is refreshed as well.
     */
    public void updateCertificationStatus(User user) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(AGE, user.getAge());
        values.put(IS_ADULT, user.isAdult() ? 1 : 0);
        values.put(CERTIFICATION_STATUS, user.getCertificationStatus());
        values.put(PI, user.getPi());
        values.put(CERTIFICATION_FAILURE_TIMES, user.getCertificationFailureTime());
        values.put(CERTIFICATION_FAILURE_CONTENT, user.getCertificationFailureContent());
        values.put(REAL_NAME,user.getRealName());
        values.put(ID_CARD,user.getIdCard());
        values.put(UPDATE_TIME, TimeUtil.unixTime());
        long res = db.update("user", values, String.format("%s=?", UID), new String[]{user.getUserId()});
        if (res == 0) {
            Log.e("UserDao updateCertificationStatus error");
        } else {
            Log.d("UserDao updateCertificationStatus success");
        }
        values.clear();
        mDBManager.closeDatabase();
    }

    /**
     * 更新密码
     *
     * @param user
     */
    public void updatePassword(User user) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Unlike updateUser, the password is written here even when it is null or empty.
        values.put(PASSWORD, user.getPassword());
        values.put(CHANGE_PASSWORD, user.whetherChangePassword() ? 1 : 0);
        values.put(UPDATE_TIME, TimeUtil.unixTime());
        long res = db.update("user", values, String.format("%s=?", UID), new String[]{user.getUserId()});
        if (res == 0) {
            Log.e("UserDao updatePassword error");
        } else {
            Log.d("UserDao updatePassword success");
        }
        values.clear();
        mDBManager.closeDatabase();
    }

    /**
     * 更新手机号码
     *
     * @param user
     */
    public void updatePhone(User user) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PHONE_NUMBER, user.getPhoneNumber());
        values.put(BIND_PHONE, user.whetherBindPhone() ? 1 : 0);
        // update_time is not set here, so a phone change does not alter the latest-login ordering.
        long res = db.update("user", values, String.format("%s=?", UID), new String[]{user.getUserId()});
        if (res == 0) {
            Log.e("UserDao updatePhone error");
        } else {
            Log.d("UserDao updatePhone success");
        }
        values.clear();
        mDBManager.closeDatabase();
    }

    /**
     * 获取最新登录的用户
     *
     * @return 最近一个用户
     */
    public User getLatestLoginUser(int userType) {
        // Returns the single row with the highest update_time, optionally limited to one user_type
        // (0 means any), or null when none matches or the query fails. For example, with rows A at
        // update_time 100 and B at 200, a call with 0 returns B; if only A has type 2, a call with
        // 2 returns A.
        User user = null;
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        Cursor cursor = null;
        try {
            // The limit "0,1" means offset 0 and count 1, and the indexes read below follow this
            // projection's order from uid at 0 to certification_failure_content at 20.
            cursor = db.query("user",
                    new String[]{UID, USER_TYPE, ACCESS_TOKEN, AUTHORIZE_CODE, USER_NAME, PASSWORD, PHONE_NUMBER, REAL_NAME, ID_CARD, AGE, IS_ADULT, INTERVAL, CHANGE_PASSWORD, BIND_PHONE, AUTH_IDENTITY, COUNTRY_CERTIFICATION, STRICT_TOURIST_MODE, CERTIFICATION_STATUS, PI, CERTIFICATION_FAILURE_TIMES, CERTIFICATION_FAILURE_CONTENT},
                    userType == 0 ? null : String.format("%s=?", USER_TYPE),
                    userType == 0 ? null : new String[]{String.valueOf(userType)},
                    null, null, String.format("%s desc", UPDATE_TIME),
                    "0,1");
            if (cursor.moveToNext()) {
                user = new User();
                user.setUserId(cursor.getString(0));
                user.setUserType(cursor.getInt(1));
                user.setAccessToken(cursor.getString(2));
                user.setAuthorizeCode(cursor.getString(3));
                user.setUserName(cursor.getString(4));
                user.setPassword(cursor.getString(5));
                user.setPhoneNumber(cursor.getString(6));
                user.setRealName(cursor.getString(7));
                user.setIdCard(cursor.getString(8));
                user.setAge(cursor.getInt(9));
                // Flags are stored as 1 or 0, so any other stored value reads back as false.
                user.setAdult(cursor.getInt(10) == 1);
                user.setInterval(cursor.getInt(11));
                user.setWhetherChangePassword(cursor.getInt(12) == 1);
                user.setWhetherBindPhone(cursor.getInt(13) == 1);
                user.setAuthIdentity(cursor.getInt(14));
                user.setCountryCertification(cursor.getInt(15) == 1);
                user.setStrictTouristMode(cursor.getInt(16) == 1);
                user.setCertificationStatus(cursor.getShort(17));
                user.setPi(cursor.getString(18));
                user.setCertificationFailureTime(cursor.getShort(19));
                user.setCertificationFailureContent(cursor.getString(20));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is released in finally on both the success and exception paths.
            mDBManager.closeDatabase();
        }
        return user;
    }

}
