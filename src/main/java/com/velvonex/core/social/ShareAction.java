/*
 * Forwards share features to an optional share module that is found only by name at runtime, and
 * gates actual sharing on a switch fetched from the server. preInit must come first, because it is
 * the only public path that loads the class and sets isInitSucceed; every other forwarding method
 * returns early while that flag is false. init then fetches the switch and, when it is open, calls
 * the module's init. share needs both the open switch and the loaded class. The module object is
 * created once, lazily, and kept in the static mShare, and each call looks its method up by name
 * and parameter types.
 */
package com.velvonex.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * 分享 Action
 * 使用反射解耦share模块
 */
public class ShareAction {

    /**
     * Reaches the optional share module only through reflection, so this class still runs when
     * com.velvonex.share.Share is absent. Every forwarded call then becomes a logged no-op.
     */
    private static ShareAction mInstance;
    /**
     * Static and public, so the one module instance is shared beyond this singleton; once set, it
     * is returned without checking isInitSucceed.
     */
    public static Object mShare;
    private ShareSwitch mShareConfigInfo;

    /**
     * Type codes passed unchanged as the type argument of the module's dealCpBitmap.
     */
    public static final int WECHAT = 1;                   // 分享微信好友
    public static final int MOMENTS = 2;                  // 分享微信朋友圈
    public static final int QQ = 3;                       // 分享QQ
    public static final int QZONE = 4;                    // 分享QQ空间
    public static final int SINA = 5;                     // 分享新浪微博
    public static final int SAVE = 6;                     // 保存到相册

    private Class<?> mShareClass;
    /**
     * Package-private flag, true only after getShareClass has resolved the module class; the
     * forwarding methods test it before using mShareClass.
     */
    boolean isInitSucceed;

    private ShareAction() {
        isInitSucceed = false;
    }

    public static ShareAction getInstance() {
        if(mInstance == null){
            mInstance = new ShareAction();
        }
        return mInstance;
    }

    private Class<?> getShareClass(){
        // 获取Class, 不成功则标记初始化失败
        if(mShareClass != null){
            // A cached class still sets the flag, so repeat calls keep it true.
            isInitSucceed = true;
            return mShareClass;
        }
        try{
            mShareClass = Class.forName("com.velvonex.share.Share");
            isInitSucceed = true;
        }catch (ClassNotFoundException e){
            Log.s(this + ":分享功能类实例化异常 或 不包含分享功能模块:\n" + Log.getExceptionMessage(e));
            // A missing module leaves mShareClass null and the flag false, so preInit returns and
            // later calls stop at their flag check.
            isInitSucceed = false;
        }
        return mShareClass;
    }

    private Object getShareInstance(){
        if(mShare != null) return mShare;
        try{
            // Without a resolved class no instance is built; newInstance needs the module to have
            // an accessible no-argument constructor.
            if(isInitSucceed==false) return null;
            mShare = getShareClass().newInstance();
        }catch (IllegalAccessException|InstantiationException e){
            Log.s(this + ":创建分享实例异常:\n" + Log.getExceptionMessage(e));
        }
        return mShare;
    }

    private void realShareInit(Context context, ShareSwitch shareConfigInfo) {
        Log.d(this + ": share init");
        try {
            if (!isInitSucceed) return;
            // The module's init is looked up with exactly (Context, ShareSwitch); a different
            // signature lands in the NoSuchMethodException branch and is only logged.
            mShareClass.getMethod("init", Context.class, ShareSwitch.class).invoke(getShareInstance(), context, shareConfigInfo);
        } catch (NullPointerException|NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            Log.s(this+":调用分享初始化接口异常:\n"+Log.getExceptionMessage(e));
        }
    }

    public void getShareConfigInfo(final Context context, final ShareSwitchListener shareConfigListener) {
        Log.d(this + ": getShareConfigInfo");
        // A stored switch is returned without a request, whatever its open state.
        if (mShareConfigInfo != null) {
            shareConfigListener.getShareSwitchSuccess(mShareConfigInfo);
            return;
        }
        /*
         *  desc: 分享内配置信息
         *
         *  param context: 上下文对象
         *  param shareConfigListener: 回调接口对象
         */
        HttpHelperUtils.getShareConfigInfo(context, new HttpCallBack<ShareSwitch>() {
            @Override
            public void onFinished(ResponseResult<ShareSwitch> result) {
                // Status code 0 counts as failure; any other code caches the returned data before
                // notifying.
                if (result.getStatusCode() == 0) {
                    shareConfigListener.getShareSwitchFailed();
                    return;
                }
                mShareConfigInfo = result.getData();
                shareConfigListener.getShareSwitchSuccess(mShareConfigInfo);
            }
        });
    }

    public void init(final Context context) {
        getShareConfigInfo(context, new ShareSwitchListener() {
            @Override
            public void getShareSwitchSuccess(ShareSwitch shareConfigInfo) {
                mShareConfigInfo = shareConfigInfo;
                // The module's init runs only for an open switch, but a closed one is still
                // stored, so share later reports failure.
                if (shareConfigInfo != null && shareConfigInfo.isOpen()) {
                    realShareInit(context, shareConfigInfo);
                }
            }

            @Override
            public void getShareSwitchFailed() {
                Log.e(this + ":获取分享开关失败, 分享功能关闭");
                // Storing a closed switch instead of leaving null makes share fail fast and stops
                // getShareConfigInfo from requesting again.
                mShareConfigInfo = new ShareSwitch();
                // 存储分享开关
                mShareConfigInfo.setOpen(false);
            }
        });
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        try {
            if (!isInitSucceed) return;
            // Parameter types must match the module's declared ones exactly, with primitive int
            // rather than Integer.
            mShareClass.getMethod("onActivityResult",Context.class,int.class,int.class,Intent.class)
                    .invoke(getShareInstance(), context,requestCode,resultCode,data);
        } catch (NullPointerException|NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            Log.s(this+":调用分享onActivityResult接口异常:\n"+Log.getExceptionMessage(e));
        }
    }

    public void onDestroy() {
        try {
            if (!isInitSucceed) return;
            // Looked up with no parameter types, so the module's onDestroy must take no arguments.
            mShareClass.getMethod("onDestroy").invoke(getShareInstance());
        } catch (NullPointerException| NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            Log.s(this+":调用分享onDestory接口异常:\n"+Log.getExceptionMessage(e));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissionsList, int[] grantResults) {
        try {
            if (!isInitSucceed) return;
            mShareClass.getMethod("onRequestPermissionsResult",int.class,String[].class,int[].class)
                    .invoke(getShareInstance(), requestCode,permissionsList,grantResults);
        } catch (NullPointerException|NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            Log.s(this+":调用分享onRequestPermissionsResult接口异常:\n"+Log.getExceptionMessage(e));
        }
    }

    public void onRestart() {
        try {
            if (!isInitSucceed) return;
            mShareClass.getMethod("onRestart").invoke(getShareInstance());
        } catch (NullPointerException|NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            Log.s("调用分享onRestart接口异常:\n"+Log.getExceptionMessage(e));
        }
    }

    public void onStop() {
        try {
            if (!isInitSucceed) return;
            mShareClass.getMethod("onStop").invoke(getShareInstance());
        } catch (NullPointerException|NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            Log.s(this + ":调用分享onStop接口异常:\n"+Log.getExceptionMessage(e));
        }
    }

    public void preInit(Context context) {
        Log.d(this + ":调用Share的preInit");
        try {
            // This is the step that resolves the class and sets isInitSucceed for every later
            // call.
            if (getShareClass() == null) return;
            mShareClass.getMethod("preInit", Context.class).invoke(getShareInstance(), context);
        } catch (NoSuchMethodException| IllegalAccessException|InvocationTargetException e) {
            Log.s(this+":调用分享预初始化接口异常:\n"+Log.getExceptionMessage(e));
        }
    }

    public void share(final Activity activity, int type, byte[] data, final ShareListener shareListener) {
        Log.d(this + ": call share");

        // Requires the switch to have been fetched or set through init; while mShareConfigInfo is
        // still null, share reports failure.
        if (mShareConfigInfo == null || !mShareConfigInfo.isOpen()) {
            shareListener.shareFailed();
            return;
        }

        /*
         *	desc: 	   调用分享
         *
         *  param activity:  上下文对象
         *  param type: 	   分享渠道 WECHAT-分享微信好友、MOMENTS-分享微信朋友圈、QQ-分享QQ好友 QZONE-分享QQ空间 SINA-分享新浪微博
         *  param data:      二进制数据
         *  param shareListener: 调用分享的监听回调
         *
         * */
        try {
            if (!isInitSucceed) return;
            // The module method is declared with Integer, so invoke boxes the int type and the
            // lookup must name Integer.class, not int.class.
            mShareClass.getMethod("dealCpBitmap", Activity.class,Integer.class,byte[].class, ShareListener.class)
                    .invoke(getShareInstance(), activity, type, data, shareListener);
        } catch (NullPointerException|NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            Log.s(this+":调用分享接口异常:\n"+Log.getExceptionMessage(e));
        }
    }

    public void uploadRoleInfo(Role role) {
        try {
            if (!isInitSucceed) return;
            // Forwards the role to the module only; nothing is sent from this class itself.
            mShareClass.getMethod("uploadRoleInfo", Role.class)
                    .invoke(getShareInstance(), role);
        } catch (NullPointerException|NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            Log.s(this+":调用分享uploadRoleInfo接口异常:\n"+Log.getExceptionMessage(e));
        }
    }

}
