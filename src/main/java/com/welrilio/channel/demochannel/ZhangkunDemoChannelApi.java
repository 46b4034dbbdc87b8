/*
 * Adapts the chameleon ChannelAPI contract to the static DemoSdk. Each action passes the activity
 * to DemoSdk with an anonymous Callback, and the callback turns the SDK's result string into a
 * numeric code for the IDispatcherCb. Login saves the account listener so that a later logout can
 * notify it. The lifecycle overrides forward straight to DemoSdk. DemoSdk only records its
 * Activity in onCreate, so onCreate must run before login for the signed request to carry the
 * manifest values.
 */
package com.welrilio.channel.demochannel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.welrilio.channel.demosdk.DemoSdk;

import org.json.JSONObject;

public class ZhangkunDemoChannelApi extends ChannelAPI {

    /**
     * Set by login and read by logout. It stays null until login is called, so a logout before any
     * login skips the account notification.
     */
    private IAccountActionListener mIAccountActionListener;

    @Override
    public void buy(Activity activity, String s, int i, String s1, String s2, String s3, int i1, String s4, String s5, String s6, String s7, int i2, String s8, String s9, String s10, String s11, String s12, IDispatcherCb dispatcherCb) {
        // The 16 purchase fields go to DemoSdk.buy in the same order.
        DemoSdk.buy(activity,s,i,s1,s2,s3,i1,s4,s5,s6,s7,i2,s8,s9,s10,s11,s12, new DemoSdk.Callback() {
            @Override
            public void callback(String data) {
                // "pay" comes from the dialog's pay button and maps to code 0. Any other string,
                // such as "no" from cancel, maps to 11.
                if(data.equals("pay")){
                    if (dispatcherCb != null){
                        dispatcherCb.onFinished(0,null);
                    }
                }else if (dispatcherCb != null){
                    dispatcherCb.onFinished(11,null);
                }
            }
        });
    }

    @Override
    public void buy(Activity activity, String s, int i, String s1, String s2, String s3, int i1, String s4, String s5, String s6, String s7, String s8, String s9, IDispatcherCb iDispatcherCb) {
        // This shorter overload goes to the base class and never reaches DemoSdk.
        super.buy(activity, s, i, s1, s2, s3, i1, s4, s5, s6, s7, s8, s9, iDispatcherCb);
    }

    @Override
    public void exit(Activity activity, IDispatcherCb dispatcherCb) {
        DemoSdk.exit(activity, new DemoSdk.Callback() {
            @Override
            public void callback(String data) {
                // "exit" maps to 0 and anything else, such as "no", maps to -1. A null dispatcher
                // means the result is dropped.
                if(data.equals("exit")){
                    if (dispatcherCb != null){
                        dispatcherCb.onFinished(0,null);
                    }
                }else if (dispatcherCb != null){
                    dispatcherCb.onFinished(-1,null);
                }
            }
        });
    }

    @Override
    public void init(Activity activity, IDispatcherCb dispatcherCb) {
        // Reports 0 whatever string arrives. DemoSdk.init calls back with "{}" before returning,
        // so this finishes synchronously.
        DemoSdk.init(activity, new DemoSdk.Callback() {
            @Override
            public void callback(String data) {
                dispatcherCb.onFinished(0, null);
            }
        });
    }

    @Override
    public boolean logReport(Activity activity, InfomationType infomationType, JSONObject jsonObject) {
        DemoSdk.logReport(activity,infomationType,jsonObject);
        // The report is forwarded and false is always returned.
        return false;
    }

    @Override
    public void login(Activity activity, IDispatcherCb dispatcherCb, IAccountActionListener iAccountActionListener) {
        mIAccountActionListener = iAccountActionListener;
        DemoSdk.login(activity, new DemoSdk.Callback() {
            @Override
            public void callback(String data) {
                // A string without the "error" prefix is taken as the authorize code and wrapped
                // by JsonMaker.makeLoginResponse. An "error…" string gives code 4 with no payload.
                if(!data.startsWith("error")){
                    if (dispatcherCb != null){
                        dispatcherCb.onFinished(0,JsonMaker.makeLoginResponse(data));
                    }
                }else if (dispatcherCb != null){
                    dispatcherCb.onFinished(4, null);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity, IDispatcherCb dispatcherCb) {
        DemoSdk.logout(activity, new DemoSdk.Callback() {
            @Override
            public void callback(String data) {
                // The listener is notified before the dispatcher, and neither step looks at the
                // callback data.
                if(mIAccountActionListener != null){
                    mIAccountActionListener.onAccountLogout();
                }
                if (dispatcherCb != null){
                    dispatcherCb.onFinished(0,null);
                }
            }
        });
    }

    // 需要用到 activity 生命周期
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DemoSdk.onActivityResult(activity,requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        DemoSdk.onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        DemoSdk.onConfigurationChanged(activity,newConfig);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Only the activity is forwarded. DemoSdk stores it as the context that getMetaData later
        // needs for the login parameters.
        DemoSdk.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        DemoSdk.onDestroy(activity);
    }

    @Override
    public boolean onLoginRsp(ZKChannelUserInfo zkChannelUserInfo) {
        // Only logs the user info through DemoSdk and always returns false.
        DemoSdk.onLoginRsp(zkChannelUserInfo);
        return false;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        DemoSdk.onNewIntent(activity,intent);
    }

    @Override
    public void onPause(Activity activity) {
        DemoSdk.onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        DemoSdk.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        DemoSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        DemoSdk.onResume(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        DemoSdk.onSaveInstanceState(activity,outState);
    }

    @Override
    public void onStart(Activity activity) {
        DemoSdk.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        DemoSdk.onStop(activity);
    }
}
