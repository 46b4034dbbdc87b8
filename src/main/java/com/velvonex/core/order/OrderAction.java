/*
 * Polls the server for orders saved locally but not yet marked arrived, through a single shared
 * instance. startPolling stores the access token and starts one daemon Timer; its period and retry
 * limit come from the saved pay config. Each tick reads pending orders from OrderDao and asks the
 * server for their status. Completed orders are marked arrived and reported to PluginManager as
 * paid. The rest have their retry count raised and are reported as failed once the count reaches
 * the limit. addOrder stores new orders with pay type "unknown".
 */
package com.velvonex.core.order;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.OrderDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class OrderAction {

    private static OrderAction mInstance;
    private Timer mTimer;
    private boolean isPollingStarted = false;
    private String mAccessToken;

    private OrderAction() {
    }

    public static OrderAction getInstance() {
        if (mInstance == null) {
            mInstance = new OrderAction();
        }
        return mInstance;
    }

    public void startPolling(final Context context, UserInfo userInfo) {
        // The token is refreshed before the started check, so an already running timer uses the
        // newest token, since each tick reads mAccessToken.
        mAccessToken = userInfo.getAccessToken();
        if (isPollingStarted) {
            return;
        }
        isPollingStarted = true;
        schedule(context);
    }

    public void stopPolling() {
        if (mTimer != null) {
            Log.d("OrderAction stopPolling");
            mTimer.cancel();
            mTimer = null;
            isPollingStarted = false;
        }
    }

    private void schedule(final Context context) {
        // Both config values are read once when the timer is created; new values take effect only
        // after stopPolling and startPolling.
        final int maxPollingNumber = SharedPreferencesHelper.getObject(context, ConfigInfo.PayConfigInfo.class).getOrderPollingTimes();
        // Seconds are converted to milliseconds, e.g. 5 becomes 5000; the first tick runs
        // immediately.
        long orderPollingInterval = 1000L * SharedPreferencesHelper.getObject(context, ConfigInfo.PayConfigInfo.class).getOrderPollingInterval();
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final List<Order> notArriveOrderList = OrderDao.getInstance(context).getNoArrivedOrder();
                Log.s("noArrivedOrder is " + notArriveOrderList);
                // With no pending orders the tick makes no request and changes no retry counts.
                if (notArriveOrderList.isEmpty()) return;

                final List<String> notArriveVelvonexOrderIdList = new ArrayList<>();
                for (Order order : notArriveOrderList) {
                    notArriveVelvonexOrderIdList.add(order.getVelvonexOrderId());
                }

                HttpHelperUtils.getOrderStatus(context, mAccessToken, notArriveVelvonexOrderIdList, new HttpCallBack<JSONArray>() {
                    @Override
                    public void onFinished(ResponseResult<JSONArray> result) {
                        // On a failed request the tick ends early, so no retry counts are raised
                        // for that round.
                        if (result.getStatusCode() == 0) { // 失败
                            return;
                        }
                        JSONArray jsonArray = result.getData();
                        List<String> arrivedVelvonexOrderIdList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Only entries with completed equal to 1 count as arrived, and their
                            // "number" field is the order id.
                            if (jsonArray.optJSONObject(i).optInt("completed") == 1)
                                arrivedVelvonexOrderIdList.add(jsonArray.optJSONObject(i).optString("number"));
                        }

                        for (String arrivedVelvonexOrderId : arrivedVelvonexOrderIdList) {
                            OrderDao.getInstance(context).setOrderArrived(arrivedVelvonexOrderId);
                            // The order is marked arrived before it is read back, so the success
                            // callback receives the updated record.
                            final Order arrivedOrder = OrderDao.getInstance(context).getOrder(arrivedVelvonexOrderId);
                            if (arrivedOrder != null)
                                onPaySuccess(context, arrivedOrder);
                        }

                        // What remains is every pending id the server did not report as completed,
                        // including ids missing from the response.
                        notArriveVelvonexOrderIdList.removeAll(arrivedVelvonexOrderIdList);
                        for (String notArriveVelvonexOrderId : notArriveVelvonexOrderIdList) {
                            // Uses the count returned after the increment; with a limit of 3,
                            // counts 1 and 2 pass silently and failure is reported from count 3
                            // onward while the order stays pending.
                            int retryTime = OrderDao.getInstance(context).updateOrderRetryTime(notArriveVelvonexOrderId);
                            if (retryTime >= maxPollingNumber) {
                                final Order notArriveOrder = OrderDao.getInstance(context).getOrder(notArriveVelvonexOrderId);
                                if (notArriveOrder != null)
                                    onPayFail(context, notArriveOrder);
                            }
                        }

                    }
                });
            }

        }, 0, orderPollingInterval);

    }

    public void addOrder(Context context, Order order) {
        // Every stored order gets pay type "unknown" regardless of what the caller set.
        order.setPayType("unknown");
        OrderDao.getInstance(context).addOrder(order);
    }

    /**
     * Success and failure are both forwarded to PluginManager with the stored Order.
     */
    public void onPaySuccess(Context context, Order order) {
        PluginManager.getInstance().onPaySuccess(context, order);
    }

    public void onPayFail(Context context, Order order) {
        PluginManager.getInstance().onPayFail(context, order);
    }

}
