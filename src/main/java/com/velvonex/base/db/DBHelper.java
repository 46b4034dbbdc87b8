/*
 * Defines the SQLite schema. A single DBHelper instance opens the database file at version 8,
 * onCreate builds four tables for a fresh install, and onUpgrade migrates older files step by
 * step. The table-name constants are package-private, so the DAOs in this package can query them.
 * A fresh install and an upgraded file must end with the same user columns, so a column added in
 * onCreate also needs a matching upgrade step.
 */
package com.velvonex.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.base.utils.Log;

public class DBHelper extends SQLiteOpenHelper {
    
    
    static final String EVENT_TABLE = "event";
    static final String USER_TABLE = "user";
    static final String GAME_CYCLE_TIME_TABLE = "game_cycle_time";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old value on existing files, and
     * a new case must then be added to the switch.
     */
    private static final int VERSION = 8;
    private static final String DB_NAME = "jh_middleware_sdk_db.db";
    static final String ORDER_POLLING_TABLE = "order_polling";

    private static DBHelper dbHelper;

    /**
     * Not synchronized itself; within this package it is reached through DBManager's synchronized
     * initializeInstance.
     */
    public static DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DbHelper onCreate");
        // Rows are keyed by uid under a unique constraint, so a second plain insert with the same
        // uid fails. change_password and bind_phone here are the same two columns that
        // updateSevenToEight adds on upgrade.
        db.execSQL("create table if not exists " + USER_TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid varchar(64) unique," 
                + "user_type char(1),"
                + "access_token varchar(64),"
                + "authorize_code varchar(20),"
                + "user_name varchar(64),"
                + "password varchar(64),"
                + "phone_number varchar(20),"
                + "real_name varchar(20),"
                + "id_card varchar(20),"
                + "age SMALLINT(4),"
                + "is_adult SMALLINT(4),"
                + "interval varchar(64),"
                + "change_password SMALLINT(4),"
                + "bind_phone SMALLINT(4),"
                + "auth_identity SMALLINT(4),"
                + "country_certification SMALLINT(4),"
                + "strict_tourist_mode SMALLINT(4),"
                + "certification_status SMALLINT(4),"
                + "pi varchar(20),"
                + "certification_failure_time SMALLINT(4),"
                + "certification_failure_content varchar(128),"
                + "create_time INTEGER not null,"
                + "update_time INTEGER not null);");
        db.execSQL(
                "create table if not exists " + EVENT_TABLE
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "click_time varchar(128),"
                        + "event_tag varchar(128));");
        // start_time and total_time are required, while end_time may be null.
        db.execSQL("create table if not exists " + GAME_CYCLE_TIME_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,uid varchar(64) unique," + "start_time varchar(20) not null," + "end_time varchar(20)," + " total_time varchar(20) not null," + "create_time INTEGER not null,update_time INTEGER not null);");
        // Every column except id must be supplied, apart from pay_type, which takes its default
        // when omitted.
        db.execSQL("create table if not exists " + ORDER_POLLING_TABLE + "(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "money INTEGER not null,pay_type varchar(20) not null default 'unkown',order_id varchar(64) not null, product_id varchar(128) not null," + "product_name varchar(64) not null,product_description varchar(64) not null,product_count INTEGER not null,is_arrived SMALLINT(1) not null, retry_time SMALLINT(1) not null,create_time INTEGER not null,update_time INTEGER not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DbHelper onUpgrade " + oldVersion + " to " + newVersion);
        // Cases fall through so every later migration step is applied in order
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
                updateFourToFive(db);
            case 5:
                updateFiveToSix(db);
            case 6:
                updateSixToSeven(db);
            case 7:
                updateSevenToEight(db);
                break;
            // Any other old version, such as 0 or anything above 7, is left as it is.
            default:
        }
    }

    /**
     * Drops six tables that the current schema no longer creates; "if exists" keeps each statement
     * from failing when its table is absent.
     */
    private void updateFourToFive(SQLiteDatabase db) {
        db.execSQL("drop table if exists config");
        db.execSQL("drop table if exists switch_info");
        db.execSQL("drop table if exists tips_info");
        db.execSQL("drop table if exists apk_update_info");
        db.execSQL("drop table if exists agreement_info");
        db.execSQL("drop table if exists pay_info");
    }

    
    /**
     * Recreates the user table without change_password and bind_phone because the later
     * updateSevenToEight step adds them, and adding them here too would make that ALTER fail on a
     * duplicate column. "if not exists" leaves an existing user table untouched.
     */
    private void updateFiveToSix(SQLiteDatabase db) {
        db.execSQL("drop table if exists account");
        db.execSQL(
                "create table if not exists " + USER_TABLE
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "uid varchar(64) unique," 
                        + "user_type char(1),"
                        + "access_token varchar(64),"
                        + "authorize_code varchar(20),"
                        + "user_name varchar(64),"
                        + "password varchar(64),"
                        + "phone_number varchar(20),"
                        + "real_name varchar(20),"
                        + "id_card varchar(20),"
                        + "age SMALLINT(4),"
                        + "is_adult SMALLINT(4),"
                        + "interval varchar(64),"
                        + "auth_identity SMALLINT(4),"
                        + "country_certification SMALLINT(4),"
                        + "strict_tourist_mode SMALLINT(4),"
                        + "certification_status SMALLINT(4),"
                        + "pi varchar(20),"
                        + "certification_failure_time SMALLINT(4),"
                        + "certification_failure_content varchar(128),"
                        + "create_time INTEGER not null,update_time INTEGER not null);");
    }
    private void updateSixToSeven(SQLiteDatabase db) {
        db.execSQL("drop table if exists third_account");
    }

    /**
     * Adds both columns with no default, so rows kept from before read them as NULL.
     */
    private void updateSevenToEight(SQLiteDatabase db) {
        db.execSQL(
                "ALTER TABLE " + USER_TABLE + " ADD COLUMN change_password SMALLINT(4)");
        db.execSQL(
                "ALTER TABLE " + USER_TABLE + " ADD COLUMN bind_phone SMALLINT(4)");
    }
}
