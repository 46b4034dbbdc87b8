/*
 * Forwards SDK calls by reflection to an optional module class that is resolved by name at
 * runtime. If that class is absent, every call logs and returns. getXinChenClass loads and caches
 * the Class and sets isInitSucceed. getXinChenInstance builds one shared instance through the
 * no-arg constructor. Most methods check only isInitSucceed, so they do nothing until initXinChen,
 * onResume, pay or uploadRoleInfo has loaded the class. Each call looks up its target method by
 * name and exact parameter types. A wrong signature, or an exception thrown inside the module, is
 * logged and never passed to the caller.
 */
package com.velvonex.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SwitchXinChenUtil {

    /**
     * Set only by getXinChenClass. While it is null, the flag-gated methods return before reading
     * it.
     */
    private Class<?> mXinChenSDKClass;
    /**
     * Static, so the single module instance is shared process-wide once it has been created.
     */
    private static Object mXinChenSDK;
    /**
     * Because the name is only resolved at runtime, this code compiles and runs without the module
     * present.
     */
    private static final String XINCHEN_CLASS = "com.velvonex.xinchen.XinChenSDK";
    private static SwitchXinChenUtil mSwitchXinChenUtil;
    /**
     * False until a Class.forName succeeds. It is the gate checked by most forwarding methods.
     */
    boolean isInitSucceed = false;

    private SwitchXinChenUtil() {

    }

    /**
     * Lazily created on first use. The constructor is private, so all callers share this object.
     */
    public static SwitchXinChenUtil getInstance() {
        if (mSwitchXinChenUtil == null) {
            mSwitchXinChenUtil = new SwitchXinChenUtil();
        }
        return mSwitchXinChenUtil;
    }

    //获取星辰实例类
    private Class<?> getXinChenClass() {
        // The cached path sets the flag again, keeping it true once the class has loaded.
        if (mXinChenSDKClass != null) {
            isInitSucceed = true;
            return mXinChenSDKClass;
        }
        try {
            mXinChenSDKClass = Class.forName(XINCHEN_CLASS);
            isInitSucceed = true;
        } catch (ClassNotFoundException e) {
            Log.s(this + ":星辰SDK实例化异常" +
                    " 或 不包含星辰SDK模块:\n" +
                    Log.getExceptionMessage(e));
            isInitSucceed = false;
        }
        return mXinChenSDKClass;
    }

    //获取星辰类的实例
    private Object getXinChenInstance() {
        if (mXinChenSDK != null) {
            return mXinChenSDK;
        }

        try {
            // Refuses to build an instance until the class has been loaded successfully.
            if (!isInitSucceed) {
                return null;
            }
            // Needs an accessible no-arg constructor. If creation fails, the method logs, returns
            // null, and tries again on the next call.
            mXinChenSDK = getXinChenClass().newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            Log.s(this + ":创建星辰SDK实例异常:\n" + Log.getExceptionMessage(e));
        }
        return mXinChenSDK;
    }

    public void exit(Context context, ExitListener listener) {
        Log.d(this + ":调用xinChenExit");
        try {
            // Only the flag is checked, so exit is a no-op if nothing has loaded the class yet.
            if (!isInitSucceed) {
                return;
            }
            // getMethod finds only public methods whose parameter types match exactly, including
            // methods inherited by the module class.
            Method method = mXinChenSDKClass.getMethod("exit", Context.class, ExitListener.class);
            // An exception thrown inside the module's method arrives wrapped in
            // InvocationTargetException and is only logged.
            method.invoke(getXinChenInstance(), context, listener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK exit接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void initXinChen(Context context, InitListener listener) {
        Log.d(this + ":调用initXinChen");
        try {
            // Calls getXinChenClass itself, so this is the normal call that loads the class and
            // opens the gate for the other methods.
            if (getXinChenClass() == null) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("init", Context.class, InitListener.class);
            // On the first successful call, the shared instance is created here.
            method.invoke(getXinChenInstance(), context, listener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK init接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void login(Context context, CallBackListener<LoginInfo> callBackListener) {
        Log.d(this + ":调用xinChenLogin");
        try {
            if (!isInitSucceed) {
                return;
            }
            // The callback is passed through untouched. Any result is delivered by the module, not
            // by this method.
            Method method = mXinChenSDKClass.getMethod("login", Context.class, CallBackListener.class);
            method.invoke(getXinChenInstance(), context, callBackListener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK Login接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void logout(Context context, LogoutListener listener) {
        Log.d(this + ":调用xinChenLogout");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("logout", Context.class, LogoutListener.class);
            method.invoke(getXinChenInstance(), context, listener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK Logout接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(this + ":调用xinChenOnActivityResult");
        try {
            if (!isInitSucceed) {
                return;
            }
            // The lookup uses Context as the first parameter type while an Activity is passed in.
            // The module must declare Context, not Activity, for getMethod to match.
            Method method = mXinChenSDKClass.getMethod("onActivityResult", Context.class, int.class, int.class, Intent.class);
            method.invoke(getXinChenInstance(), activity, requestCode, resultCode, data);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onActivityResult接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onCertified() {
        Log.d(this + ":调用onCertified");
        try {
            if (!isInitSucceed) {
                return;
            }
            // Looked up with no parameter types, so the module's method must take no arguments.
            Method method = mXinChenSDKClass.getMethod("onCertified");
            method.invoke(getXinChenInstance());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onCertified接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onConfigurationChanged(Context context, Configuration configuration) {
        Log.d(this + ":调用onConfigurationChanged");
        try {
            if (!isInitSucceed) {
                return;
            }
            // Forwards configuration changes with the same context-first signature pattern as the
            // lifecycle calls.
            Method method = mXinChenSDKClass.getMethod("onConfigurationChanged", Context.class, Configuration.class);
            method.invoke(getXinChenInstance(), context, configuration);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onConfigurationChanged接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onCreate(Context context) {
        Log.d(this + ":调用onCreate");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("onCreate", Context.class);
            // The lifecycle forwards below (onCreate through onStop) each depend on the flag, so
            // they must follow a loading call.
            method.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onCreate接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onDestroy(Context context) {
        Log.d(this + ":调用onDestroy");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("onDestroy", Context.class);
            method.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onDestroy接口异常:\n" + Log.getExceptionMessage(e));
        }

    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
        Log.d(this + ":调用xinChenOnLoginResponse");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("onLoginResponse", Context.class, UserInfo.class);
            // Passes the login response's UserInfo to the module unchanged.
            method.invoke(getXinChenInstance(), context, userInfo);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK OnLoginResponse接口异常:\n" + Log.getExceptionMessage(e));
        }

    }

    public void onNewIntent(Context context, Intent intent) {
        Log.d(this + ":调用onNewIntent");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("onNewIntent", Context.class, Intent.class);
            // The Intent is passed through as received, with no copy or inspection here.
            method.invoke(getXinChenInstance(), context, intent);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onNewIntent接口异常:\n" + Log.getExceptionMessage(e));
        }

    }

    public void onPause(Context context) {
        Log.d(this + ":调用onPause");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("onPause", Context.class);
            method.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onPause接口异常:\n" + Log.getExceptionMessage(e));
        }

    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.d(this + ":调用onRequestPermissionsResult");
        try {
            if (!isInitSucceed) {
                return;
            }
            // Array parameters are matched by their array classes. The module must declare
            // String[] and int[] exactly.
            Method method = mXinChenSDKClass.getMethod("onRequestPermissionsResult", Context.class, int.class, String[].class, int[].class);
            // Because the array is one argument among several, invoke passes it as a single value
            // and does not spread it into varargs.
            method.invoke(getXinChenInstance(), context, requestCode, permissions, grantResults);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onRequestPermissionsResult接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onRestart(Context context) {
        Log.d(this + ":调用onRestart");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("onRestart", Context.class);
            method.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onRestart接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onResume(Context context) {
        Log.d(this + ":调用xinChenOnResume");
        try {
            // Like pay and uploadRoleInfo, this method loads the class itself, so it works even
            // when initXinChen was never called.
            if (getXinChenClass() == null) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("onResume", Context.class);
            method.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onResume接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onStart(Context context) {
        Log.d(this + ":调用onStart");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("onStart", Context.class);
            method.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onStart接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onStop(Context context) {
        Log.d(this + ":调用onStop");
        try {
            if (!isInitSucceed) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("onStop", Context.class);
            method.invoke(getXinChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onStop接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void pay(Context context, UserInfo userInfo, Order order, PayListener payListener) {
        Log.d(this + ":调用xinChenPay");
        try {
            // Loads the class if needed, so payment forwarding does not depend on init having run
            // first.
            if (getXinChenClass() == null) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("pay", Context.class, UserInfo.class, Order.class, PayListener.class);
            method.invoke(getXinChenInstance(), context, userInfo, order, payListener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK Pay接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void setLogoutListener(LogoutListener listener) {
        Log.d(this + ":调用setLogoutListener");
        try {
            if (!isInitSucceed) {
                return;
            }
            // Takes only the listener, with no Context, so the lookup must match a one-parameter
            // method.
            Method method = mXinChenSDKClass.getMethod("setLogoutListener", LogoutListener.class);
            method.invoke(getXinChenInstance(), listener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK setLogoutListener接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void uploadRoleInfo(Context context, int megType, Role role) {
        Log.d(this + ":调用uploadRoleInfo");

        try {
            if (getXinChenClass() == null) {
                return;
            }
            Method method = mXinChenSDKClass.getMethod("uploadRoleInfo", Context.class, int.class, Role.class);
            // The int is boxed for invoke and unboxed again to match the int.class parameter of
            // the target.
            method.invoke(getXinChenInstance(), context, megType, role);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK uploadRoleInfo接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

}
