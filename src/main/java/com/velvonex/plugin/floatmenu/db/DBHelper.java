/*
 * Owns the SQLite file that holds the three floating-menu tables: one per menu level, each with a
 * row id, uid, menu name, menu id and create and update times. onCreate builds all three tables
 * for a fresh install. onUpgrade brings older files up to VERSION by running numbered steps in
 * order. FloatMenuDao is the only caller shown and reaches the tables through the package-private
 * name constants.
 */
package com.velvonex.plugin.floatmenu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.base.utils.Log;

/**
 * 数据库管理工具
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "jh_star_sdk_db.db";
    /**
     * When this is raised, SQLiteOpenHelper calls onUpgrade on an existing file with its stored
     * version as oldVersion; a fresh install runs only onCreate and skips every upgrade step.
     */
    private static final int VERSION = 3;
    /**
     * Package-private so that FloatMenuDao can import the table names statically and use the same
     * strings this class creates.
     */
    static final String LEVEL_ONE_FLOAT_MENU_TABLE = "level_one_float_menu";
    static final String LEVEL_TWO_FLOAT_MENU_TABLE = "level_two_float_menu";
    static final String LEVEL_THREE_FLOAT_MENU_TABLE = "level_three_float_menu";
    /**
     * Package-private, so only code in this package can open the database; FloatMenuDao keeps a
     * single instance.
     */
    DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DbHelper onCreate");
        // create_time and update_time are not null with no default, so every insert must supply
        // them; the save methods in FloatMenuDao do.
        String levelOneFloatMenuTable = "create table if not exists " + LEVEL_ONE_FLOAT_MENU_TABLE
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            +"uid varchar(64),"
            + "menu_name varchar(16) not null,"
            + "menu_id varchar(16) not null,"
            + "show_red_dot SMALLINT(1) not null default 0,"
            + "create_time INTEGER not null,"
            + "update_time INTEGER not null"
            + ");";
        db.execSQL(levelOneFloatMenuTable);
        // Adds parent_menu_pid, which defaults to 0, to link a row to its parent menu.
        String levelTwoFloatMenuTable = "create table if not exists " + LEVEL_TWO_FLOAT_MENU_TABLE
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            +"uid varchar(64),"
            + "menu_name varchar(16) not null,"
            + "menu_id varchar(16) not null,"
            + "parent_menu_pid INIEGER not null default 0,"
            + "show_red_dot SMALLINT(1) not null,"
            + "create_time INTEGER not null,"
            + "update_time INTEGER not null"
            + ");";
        db.execSQL(levelTwoFloatMenuTable);
        // Has no show_red_dot column, so third-level reads and writes must leave that field out.
        String levelThreeFloatMenuTable = "create table if not exists " + LEVEL_THREE_FLOAT_MENU_TABLE
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            +"uid varchar(64),"
            + "menu_name varchar(16) not null,"
            + "menu_id varchar(16) not null,"
            + "parent_menu_pid INIEGER not null default 0,"
            + "create_time INTEGER not null,"
            + "update_time INTEGER not null"
            + ");";
        db.execSQL(levelThreeFloatMenuTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DBHelper onUpgrade " + oldVersion + " to " + newVersion);
        // The cases have no break and fall through. Upgrading from version 1 runs both steps: the
        // user table is dropped, then the third-level table is created. From version 2, only the
        // third-level table is created.
        switch (oldVersion) {
            case 1:
                updateOneToTwo(db);
            case 2:
                updateTwoToThree(db);
            default:
                break;
        }
    }

    private void updateOneToTwo(SQLiteDatabase db) {
        // 删除表
        String dropOldUserTbl = "drop table if exists " + "user";
        // Removes a table named user, which none of the current tables use; "if exists" keeps this
        // from failing when that table is absent.
        db.execSQL(dropOldUserTbl);
    }

    private void updateTwoToThree(SQLiteDatabase db) {
        // Uses the same DDL as the third-level table in onCreate, so an upgraded file ends up with
        // the same schema as a fresh one. "if not exists" makes the step harmless if the table
        // already exists.
        String thirdLevelMenuTable = "create table if not exists " + LEVEL_THREE_FLOAT_MENU_TABLE
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            +"uid varchar(64),"
            + "menu_name varchar(16) not null,"
            + "menu_id varchar(16) not null,"
            + "parent_menu_pid INIEGER not null default 0,"
            + "create_time INTEGER not null,"
            + "update_time INTEGER not null"
            + ");";
        db.execSQL(thirdLevelMenuTable);
    }

}
