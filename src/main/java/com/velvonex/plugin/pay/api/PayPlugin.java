/*
 * Holds the state of one payment session in a process-wide singleton and opens the payment dialog.
 * A call to pay stores the listener, context, role and order, builds a user from the id and token,
 * then shows a new PayDialog. The web view code later reads these values through the getters to
 * build order data and report results. onResume checks a flag that PayJsImpl sets after a
 * successful order lookup, and then shows a VIP dialog through reflection.
 */
package com.velvonex.plugin.pay.api;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.pay.callback.PayListener;
import com.velvonex.plugin.pay.ui.PayDialog;
import com.velvonex.plugin.pay.webview.PayJsImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PayPlugin {
    /**
     * Created eagerly when the class loads, so getInstance never returns null, and every field
     * below is shared by all callers.
     */
    private static final PayPlugin mPayPlugin = new PayPlugin();
    private PayListener mPayListener;
    private PayDialog mPayDialog;
    private Role mRole;
    private Order mOrder;
    private Context mContext;
    private User mUser;

    private PayPlugin() {
    }

    public static PayPlugin getInstance() {
        return mPayPlugin;
    }

    private void showPayDialog() {
        // The dialog reference is stored before show(), so code that runs while the dialog builds
        // its views can already reach it through getPayDialog.
        mPayDialog = new PayDialog(mContext);
        mPayDialog.show();
    }

    public Order getOrder() {
        return mOrder;
    }

    public PayDialog getPayDialog() {
        return mPayDialog;
    }

    public PayListener getPayListener() {
        return mPayListener;
    }

    public Role getRole() {
        return mRole;
    }

    public User getUser() {
        return mUser;
    }

    public void onResume() {
        // Shows the VIP dialog at most once per finished payment because the flag is cleared right
        // after. showVip catches every Exception, so the reset still runs when the reflective call
        // fails.
        if (PayJsImpl.isPayFinish) {
            getInstance().showVip();
            PayJsImpl.isPayFinish = false;
        }
    }

    public void pay(Context context,
                    String userId,
                    String accessToken,
                    Role role,
                    Order order,
                    PayListener callback) {
        // Must run before the web page calls getOrderInfo or notifyPayResult, since getUser,
        // getOrder and getRole return null until then. Each call overwrites the previous session's
        // values and the stored dialog reference.
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mPayListener = callback;
        mContext = context;
        mRole = role;
        mOrder = order;
        mUser = new User();
        mUser.setUserId(userId);
        mUser.setAccessToken(accessToken);
        showPayDialog();
    }

    public void showVip() {
        try {
            // Looks up the class by name and builds an instance through its no-argument
            // constructor, made accessible. It calls getInstance on that instance and passes the
            // stored context and role to showVipDialog. If the class is absent, the
            // ClassNotFoundException is printed and nothing is shown.
            Class<?> tipsActionClass = Class.forName("com.velvonex.plugin.api.VipTipsAction");
            Constructor declaredConstructor = tipsActionClass.getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            Object vipTipsAction = declaredConstructor.newInstance();
            Method getInstanceClass = tipsActionClass.getMethod("getInstance");
            Object getInstanceObject = getInstanceClass.invoke(vipTipsAction);
            Method post = tipsActionClass.getMethod("showVipDialog", Context.class, Role.class);
            post.invoke(getInstanceObject, mContext, PayPlugin.getInstance().getRole());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
