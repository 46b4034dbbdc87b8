/*
 * Gathers device, network and app details and packs them into the map that the activation and
 * login requests send as client_info. One lazily created instance holds an application Context,
 * and init must run on that instance before any getter, since every lookup goes through mContext.
 * Phone identifiers are read only when READ_PHONE_STATE is granted, checked through
 * checkSelfPermission, and fall back to fixed placeholder text otherwise.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Set only by init, and stored as the application context rather than the one passed in.
     */
    private Context mContext;

    /**
     * Created on first use without any locking.
     */
    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    private static DeviceInfo sInstance;

    /**
     * Returns the singleton, or null if getInstance has never run; the context is set on the
     * receiver, so call it as getInstance().init(context).
     */
    public DeviceInfo init(Context mContext){
        if(sInstance!=null) {
            this.mContext=mContext.getApplicationContext();
            return sInstance;
        }
        else return null;

    }


    /**
     * 主设备接入号
     */
    public String getIMSI(){
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi;
        // A denied permission gives "UNKNOWN" in capitals, while a null or empty id from the
        // system gives "unknown" in lower case, so callers can see two different placeholders.
        if (checkSelfPermission(mContext, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMSI READ_PHONE_STATE Denied");
            imsi = "UNKNOWN";
        } else {
            LogUtil.d("getIMSI READ_PHONE_STATE Granted");
            imsi =tm.getSubscriberId();
        }
        if (imsi == null || imsi.isEmpty()) {
            imsi = "unknown";
        }
        return imsi;
    }

    /**
     * 移动设备国际识别码
     */
    public String getIMEI() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei;
        // Same permission check and the same two placeholders as getIMSI.
        if (checkSelfPermission(mContext, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMEI READ_PHONE_STATE Denied");
            imei = "UNKNOWN";
        } else {
            LogUtil.d("getIMEI READ_PHONE_STATE Granted");
            imei = tm.getDeviceId();
        }
        if (imei == null || imei.isEmpty()) {
            imei = "unknown";
        }
        return imei;
    }


    /**
     * 获取无线局域网的ssid
     */
    private String getSSID() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Returns whatever text the Wi-Fi connection info reports as the SSID.
        return wifiManager.getConnectionInfo().getSSID();

    }


    /**
     * 设备分辨率
     */
    public Point getDisplay() {
        Point mdisplay=new Point();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display=windowManager.getDefaultDisplay();
        mdisplay.x=display.getWidth();
        mdisplay.y=display.getHeight();
        return mdisplay;
    }

    /**
     * 获取设备UUID（唯一标识符）;
     *
     * @return DeviceUuid;
     */
    public String getDeviceUUID() {
        String UUID = "";
        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        String simSerialNumber = "";
        if (checkSelfPermission(mContext, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getDeviceUUID READ_PHONE_STATE Denied");
        } else {
            LogUtil.d("getDeviceUUID READ_PHONE_STATE Granted");
            // Appending onto an empty string turns a null id into the text "null" instead of
            // throwing.
            deviceId += tm.getDeviceId();
            simSerialNumber += tm.getSimSerialNumber();
        }
        String androidId = "";
        androidId += Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The Android ID hash fills the high 64 bits; the low 64 bits hold the device-id hash in
        // their upper half, combined by OR with the SIM-serial hash. The value is derived from
        // these ids rather than random, so it repeats while they stay the same.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | simSerialNumber.hashCode());
        UUID = deviceUuid.toString();
        return UUID;
    }


    /**
     * 系统版本
     */
    public String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * 设备名称
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive: manufacturer "Google" with model "Pixel 5" gives
        // "Google Pixel 5", while model "Google Pixel" returns just "Google Pixel".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character; null or empty input gives an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    /**
     * app 名称
     */
    public String getAppName() {
        String applicationName = null;
        try {
            applicationName = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).applicationInfo
                    .loadLabel(mContext.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the package lookup fails.
        return applicationName;
    }



    /**
     * app 版本号
     */
    public String getVersionCode(){
        // Falls back to "1" when the package info cannot be read.
        String version = "1";
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
            version = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("getApkVersion exception, return 0.0.0. error= " + e.getMessage());
        }
        return version;
    }


    /**
     * 设备 mac地址
     */
    public  String getMAC() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, matched without regard to case, is read, and the
                // first match returns.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits and a colon, so bytes 0x0A, 0x1B
                    // give "0A:1B:", which the trim below turns into "0A:1B".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Fixed fallback returned when no wlan0 interface exists or the lookup throws.
        return "02:00:00:00:00:00";
    }

    public HashMap<String, Object> getExtraData(){
        HashMap<String, Object> deviceData=new HashMap<>();
        // screen_size is width and height joined by a bar, for example "1080|2340".
        deviceData.put("screen_size",getDisplay().x+"|"+getDisplay().y);
        deviceData.put("client_id",getDeviceUUID());
        deviceData.put("device_name",getDeviceName());
        deviceData.put("imsi",getIMSI());
        deviceData.put("imei",getIMEI());
        deviceData.put("ssid",getSSID());
        deviceData.put("system_version",getSystemVersion());
        deviceData.put("sdk_version",SdkInfo.getInstance().getSdkVersion());
        deviceData.put("package_name",SdkInfo.getInstance().getPackageName());
        deviceData.put("application_name",getAppName());
        deviceData.put("application_version",getVersionCode());
        deviceData.put("mac",getMAC());
        // os is always the string "0", and oaid is read from the stored preference key zkOaid.
        deviceData.put("os","0");
        deviceData.put("oaid",PreferenceUtil.getString(mContext,"zkOaid"));
        return deviceData;
    }

    /**
     * 判断是否已授权相关权限
     *
     * @param context    应用上下文
     * @param permission 所需要授权的权限
     * @return 授权结果
     */
    public static int checkSelfPermission(Context context, String permission) {
        // Returns the grant state for this process's pid and uid; a null permission throws instead
        // of being checked.
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }



}
