/*
 * Keeps payment orders in the order_polling SQLite table so that orders whose arrival is not yet
 * confirmed can be polled again. Each method gets a database from the shared DBManager, runs one
 * insert, query or update keyed by the order_id column, and calls closeDatabase before returning.
 * addOrder stores a row as not arrived with zero retries. getNoArrivedOrder lists rows still not
 * arrived with fewer than 5 retries. updateOrderRetryTime raises that count by one, and
 * setOrderArrived flags a row so it drops out of the list.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.Order;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDao {

    private static final String MONEY = "money";
    private static final String ORDER_ID = "order_id";
    private static final String PAY_TYPE = "pay_type";
    private static final String PRODUCT_ID = "product_id";
    private static final String PRODUCT_NAME = "product_name";
    private static final String PRODUCT_DESCRIPTION = "product_description";
    private static final String PRODUCT_COUNT = "product_count";
    /**
     * Stored as 0 or 1: addOrder writes 0 and setOrderArrived writes 1.
     */
    private static final String IS_ARRIVED = "is_arrived";
    /**
     * Counts polling attempts per order; getNoArrivedOrder stops returning an order once this
     * reaches 5.
     */
    private static final String RETRY_TIME = "retry_time";

    private final DBManager mDBManager;
    private static OrderDao mInstance = null;

    private OrderDao(Context context) {
        mDBManager = DBManager.getInstance(context);
    }

    /**
     * The first caller's context builds the DBManager, and later calls reuse that instance and
     * ignore their context.
     */
    public static OrderDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OrderDao(context);
        }
        return mInstance;
    }

    /**
     * 查询订单通知重试次数
     *
     * @param orderId 订单Id
     * @return orderRetryTime
     */
    private int getOrderRetryTime(String orderId) {
        Cursor cursor = null;
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        try {
            cursor = db.query("order_polling", new String[]{RETRY_TIME}, String.format("%s=?", ORDER_ID),
                    new String[]{String.valueOf(orderId)}, null, null, null, null);
            // Only the first matching row is read; returning here still runs the finally block, so
            // the cursor and database are closed.
            while (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mDBManager.closeDatabase();
        }
        // Reached when no row matches or the query throws; updateOrderRetryTime turns this -1 into
        // 0 to detect a missing order.
        return -1;
    }

    /**
     * 保存订单信息
     */
    public void addOrder(Order order) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(MONEY, order.getMoney());
        values.put(ORDER_ID, order.getVelvonexOrderId());
        values.put(PAY_TYPE, order.getPayType());
        values.put(PRODUCT_ID, order.getProductId());
        values.put(PRODUCT_NAME, order.getProductName());
        values.put(PRODUCT_DESCRIPTION, order.getProductDescription());
        values.put(PRODUCT_COUNT, order.getProductCount());
        // New rows start as not arrived with zero retries, so getNoArrivedOrder lists them at
        // once.
        values.put(IS_ARRIVED, 0);
        values.put(RETRY_TIME, 0);
        // Creation and update time share one Unix timestamp.
        int now = TimeUtil.unixTime();
        values.put("create_time", now);
        values.put("update_time", now);
        // insert returns -1 on failure, which is only logged; the caller is not told.
        if (-1 == db.insert("order_polling", null, values)) {
            Log.e("OrderDao addOrder data error");
        } else {
            Log.d("OrderDao addOrder data success");
        }
        values.clear();
        mDBManager.closeDatabase();
    }

    /**
     * 获取所有未到账的订单
     *
     * @return 订单信息列表
     */
    public List<Order> getNoArrivedOrder() {
        List<Order> orderList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        try {
            cursor = db.query("order_polling",
                    new String[]{MONEY, ORDER_ID, PAY_TYPE, PRODUCT_ID, PRODUCT_NAME, PRODUCT_COUNT, PRODUCT_DESCRIPTION,
                            RETRY_TIME}, String.format("%s=? and %s<5", IS_ARRIVED, RETRY_TIME), new String[]{"0"}, null, null, null);

            while (cursor.moveToNext()) {
                Order order = new Order();
                // Indexes follow the projection order, where product_count (5) comes before
                // product_description (6), unlike the insert order.
                order.setMoney(cursor.getInt(0));
                order.setVelvonexOrderId(cursor.getString(1));
                order.setPayType(cursor.getString(2));
                order.setProductId(cursor.getString(3));
                order.setProductName(cursor.getString(4));
                order.setProductCount(cursor.getInt(5));
                order.setProductDescription(cursor.getString(6));
                order.setRetryTime(cursor.getInt(7));
                orderList.add(order);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mDBManager.closeDatabase();
        }
        return orderList;
    }

    /**
     * 根据orderId获取order对象
     *
     * @param orderId 订单ID
     * @return 订单对象
     */
    public Order getOrder(String orderId) {
        // Stays null when no row matches. If several rows share the id, the loop keeps the last
        // one. The retry count is not read here.
        Order order = null;
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("order_polling",
                    new String[]{MONEY, ORDER_ID, PAY_TYPE, PRODUCT_ID, PRODUCT_NAME,
                            PRODUCT_COUNT, PRODUCT_DESCRIPTION}, String.format("%s=?", ORDER_ID), new String[]{orderId},
                    null, null, null);

            while (cursor.moveToNext()) {
                order = new Order();
                order.setMoney(cursor.getInt(0));
                order.setVelvonexOrderId(cursor.getString(1));
                order.setPayType(cursor.getString(2));
                order.setProductId(cursor.getString(3));
                order.setProductName(cursor.getString(4));
                order.setProductCount(cursor.getInt(5));
                order.setProductDescription(cursor.getString(6));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mDBManager.closeDatabase();
        }
        return order;
    }

    /**
     * 设置订单到账
     *
     * @param orderId 要设置的订单ID
     */
    public void setOrderArrived(String orderId) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IS_ARRIVED, 1);
        // update returns how many rows changed, so 0 means no row has this id; that is only
        // logged.
        if (0 == db.update("order_polling", values, String.format("%s=?", ORDER_ID), new String[]{orderId})) {
            Log.e("OrderDao setOrderArrived error");
        } else {
            Log.d("OrderDao setOrderArrived success");
        }
        values.clear();
        mDBManager.closeDatabase();
    }

    /**
     * 更新订单通知重试次数
     *
     * @param orderId 要更新的订单ID
     * @return 更新后的orderRetryTime
     */
    public int updateOrderRetryTime(String orderId) {
        // A missing order gives -1 + 1 = 0, and the method returns 0 without writing. A stored
        // count of 2 gives 3, which is written and returned.
        int now = getOrderRetryTime(orderId) + 1;
        Log.d("updateOrderRetryTime, " + orderId + " now orderRetryTime is " + now);
        if (0 == now) {
            return now;
        }
        // The read above already closed its database, so the write opens a second one.
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RETRY_TIME, now);
        if (0 == db.update("order_polling", values, String.format("%s=?", ORDER_ID), new String[]{orderId})) {
            Log.e("OrderDao updateOrderRetryTime error");
        } else {
            Log.d("OrderDao updateOrderRetryTime success");
        }
        values.clear();
        mDBManager.closeDatabase();
        // The new count is returned even when the update matched no row and only logged an error.
        return now;
    }
}
