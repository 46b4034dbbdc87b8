/*
 * Reads and writes the three floating-menu tables through a single DBHelper held by a process-wide
 * instance. Each method opens the database, runs one query, insert or update, then closes the
 * database again. Queries find a row by menu_id and uid. Saves always insert a new row stamped
 * with one time value in both timestamp columns. Only level-one rows have an update method, and it
 * sets the red-dot flag by row id.
 */
package com.velvonex.plugin.floatmenu.db;

import static com.velvonex.plugin.floatmenu.db.DBHelper.LEVEL_ONE_FLOAT_MENU_TABLE;
import static com.velvonex.plugin.floatmenu.db.DBHelper.LEVEL_THREE_FLOAT_MENU_TABLE;
import static com.velvonex.plugin.floatmenu.db.DBHelper.LEVEL_TWO_FLOAT_MENU_TABLE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelThreeFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;

public class FloatMenuDao {
    /**
     * Created on the first getInstance call. Later calls return it unchanged and do not use the
     * Context they pass.
     */
    private static FloatMenuDao mInstance;
    private final DBHelper mDBHelper;
    private FloatMenuDao(Context context) {
        mDBHelper = new DBHelper(context);
    }

    public static FloatMenuDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FloatMenuDao(context);
        }
        return mInstance;
    }

    /**
     * 查询一级悬浮菜单数据
     */
    public LevelOneFloatMenuItem queryLevelOneMenuItem(String menuId, String userId) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        LevelOneFloatMenuItem floatMenuItem = null;
        Cursor cursor = null;
        try {
            // Only five columns are selected; any field not listed keeps its default in the
            // returned item.
            cursor = db.query(LEVEL_ONE_FLOAT_MENU_TABLE,
                    new String[]{"id", "uid", "menu_name", "menu_id", "show_red_dot"}, "menu_id=? and uid=?", new String[]{menuId, userId},
                    null, null, null);

            // Each matching row replaces floatMenuItem. Several matches return the last row the
            // cursor yields, and no match returns null.
            while (cursor.moveToNext()) {
                floatMenuItem = new LevelOneFloatMenuItem();
                floatMenuItem.setId(cursor.getInt(0));
                floatMenuItem.setUserId(cursor.getString(1));
                floatMenuItem.setMenuName(cursor.getString(2));
                floatMenuItem.setMenuId(cursor.getString(3));
                // Any stored value other than 1 reads as false.
                floatMenuItem.setShowRedDot(cursor.getShort(4) == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            // Closing here means the next call reopens the database through the helper.
            db.close();
        }
        return floatMenuItem;
    }

    /**
     * 查询二级悬浮菜单数据
     */
    public LevelTwoFloatMenuItem queryLevelTwoMenuItem(String menuId, String userId) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        LevelTwoFloatMenuItem floatMenuItem = null;
        Cursor cursor = null;
        try {
            // parent_menu_pid is not selected, so the returned item's parentMenuPid stays 0.
            cursor = db.query(LEVEL_TWO_FLOAT_MENU_TABLE,
                    new String[]{"id", "uid", "menu_name", "menu_id", "show_red_dot"}, "menu_id=? and uid=?", new String[]{menuId, userId}
                    , null, null, null);
            while (cursor.moveToNext()) {
                floatMenuItem = new LevelTwoFloatMenuItem();
                floatMenuItem.setId(cursor.getInt(0));
                floatMenuItem.setUserId(cursor.getString(1));
                floatMenuItem.setMenuName(cursor.getString(2));
                floatMenuItem.setMenuId(cursor.getString(3));
                floatMenuItem.setShowRedDot(cursor.getShort(4) == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        return floatMenuItem;
    }

    /**
     * 查询三级悬浮菜单数据
     */
    public LevelThreeFloatMenuItem queryLevelThreeMenuItem(String menuId, String userId) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        LevelThreeFloatMenuItem floatMenuItem = null;
        Cursor cursor = null;
        try {
            // The level-three table has no show_red_dot column, so only four columns are read.
            cursor = db.query(LEVEL_THREE_FLOAT_MENU_TABLE,
                    new String[]{"id", "uid", "menu_name", "menu_id"}, "menu_id=? and uid=?", new String[]{menuId, userId}
                    , null, null, null);
            while (cursor.moveToNext()) {
                floatMenuItem = new LevelThreeFloatMenuItem();
                floatMenuItem.setId(cursor.getInt(0));
                floatMenuItem.setUserId(cursor.getString(1));
                floatMenuItem.setMenuName(cursor.getString(2));
                floatMenuItem.setMenuId(cursor.getString(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        return floatMenuItem;
    }

    /**
     * 保存一级悬浮菜单数据
     */
    public long saveLevelOneMenuItem(LevelOneFloatMenuItem floatMenuItem) {
        // Each call inserts a new row. Nothing checks whether menu_id and uid already exist, so
        // saving twice leaves two rows, and a later query returns whichever one the cursor yields
        // last.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("menu_id", floatMenuItem.getMenuId());
        contentValues.put("menu_name", floatMenuItem.getMenuName());
        contentValues.put("uid", floatMenuItem.getUserId());
        // The Boolean is stored as 1 or 0, which matches the == 1 test in the query methods.
        contentValues.put("show_red_dot", floatMenuItem.isShowRedDot());
        // The same value goes into both columns, so a fresh row has equal create and update times;
        // both columns are not null.
        long time = TimeUtil.unixTime();
        contentValues.put("create_time", time);
        contentValues.put("update_time", time);
        // Returns the new row id, or -1 on failure. A successful id is what
        // updateLevelOneMenuItemRedDot expects.
        long result = db.insert(LEVEL_ONE_FLOAT_MENU_TABLE, null, contentValues);
        if (result == -1) {
            Log.e("FloatMenuDao saveLevelOneMenuItem data error");
        } else {
            Log.d("FloatMenuDao saveLevelOneMenuItem data success");
        }
        contentValues.clear();
        db.close();
        return result;
    }

    /**
     * 保存二级悬浮菜单数据
     */
    public long saveLevelTwoMenuItem(LevelTwoFloatMenuItem floatMenuItem) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("menu_id", floatMenuItem.getMenuId());
        // A long id of the parent row, defaulting to 0 when unset.
        contentValues.put("parent_menu_pid", floatMenuItem.getParentMenuPid());
        contentValues.put("menu_name", floatMenuItem.getMenuName());
        contentValues.put("uid", floatMenuItem.getUserId());
        contentValues.put("show_red_dot", floatMenuItem.isShowRedDot());
        long time = TimeUtil.unixTime();
        contentValues.put("create_time", time);
        contentValues.put("update_time", time);
        long result = db.insert(LEVEL_TWO_FLOAT_MENU_TABLE, null, contentValues);
        if (result == -1) {
            Log.e("FloatMenuDao saveLevelTwoMenuItem data error");
        } else {
            Log.d("FloatMenuDao saveLevelTwoMenuItem data success");
        }
        contentValues.clear();
        db.close();
        return result;
    }

    /**
     * 保存三级悬浮菜单数据
     */
    public long saveLevelThreeMenuItem(LevelThreeFloatMenuItem floatMenuItem) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("menu_id", floatMenuItem.getMenuId());
        contentValues.put("parent_menu_pid", floatMenuItem.getParentMenuPid());
        contentValues.put("menu_name", floatMenuItem.getMenuName());
        // No red-dot flag is written, matching the level-three schema.
        contentValues.put("uid", floatMenuItem.getUserId());
        long time = TimeUtil.unixTime();
        contentValues.put("create_time", time);
        contentValues.put("update_time", time);
        // Same contract as the other saves: the new row id, or -1 when the insert fails.
        long result = db.insert(LEVEL_THREE_FLOAT_MENU_TABLE, null, contentValues);
        if (result == -1) {
            Log.e("FloatMenuDao saveLevelThreeMenuItem data error");
        } else {
            Log.d("FloatMenuDao saveLevelThreeMenuItem data success");
        }
        contentValues.clear();
        db.close();
        return result;
    }

    /**
     * 更新一级悬浮菜单状态
     * @param id 数据库中id
     * @param showRedDot 是否显示红点
     */
    public void updateLevelOneMenuItemRedDot(long id, boolean showRedDot) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Written explicitly as 1 or 0, the same encoding an inserted Boolean gets.
        contentValues.put("show_red_dot", showRedDot ? 1 : 0);
        // Matches by row id alone, not by menu_id or uid. The result is the number of rows
        // changed, so 0 means no row had that id.
        long result = db.update(LEVEL_ONE_FLOAT_MENU_TABLE, contentValues, "id=?", new String[]{id+""});
        if (result == 0) {
            Log.e("FloatMenuDao updateLevelOneMenuItemRedDot error");
        } else {
            Log.d("FloatMenuDao updateLevelOneMenuItemRedDot success");
        }
        contentValues.clear();
        db.close();
    }
}
