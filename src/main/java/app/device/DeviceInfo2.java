/*
 * Static helpers that read device identifiers and display facts from Android system services, with
 * fallbacks so callers get a string rather than an exception. getImei tries TelephonyManager and
 * otherwise generates 12 random digits, keeping the result in the shared static cachedImei.
 * getMacAddress tries WifiManager first, then the wlan0 network interface, and otherwise returns
 * VMAC. The remaining methods read Build fields or the default display size.
 */
package app.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import app.permission.request.PermissionUtil2;

import com.talroto.sdk.msdk.utils.LogUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DeviceInfo2 {

    /**
     * 最近一次获取到的 IMEI 号。
     */
    public static String cachedImei = "";

    /**
     * 生成指定长度的随机数字字符串。
     *
     * @param context 应用的上下文
     * @param length  要生成的数字位数
     * @return 随机数字字符串
     */
    public static String generateRandomDigits(Context context, int length) {
        // Seeded with the current time, so two calls in the same millisecond produce the same
        // digits; a length of zero or less yields an empty string.
        Random random = new Random(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(9)); // 生成一个0到8之间的随机数字，然后拼接成字符串
        }
        return sb.toString();
    }

    /**
     * 获取设备的 IMEI 号（如果权限允许）。
     * 对于 Android 6.0 到 9.0 的设备，使用 TelephonyManager 获取 IMEI 号。
     * 对于其他版本的 Android 设备，使用 TelephonyManager 获取 IMEI 号。
     * 如果无法获取 IMEI 号，则生成一个随机的 12 位数字字符串。
     *
     * @param context 应用的上下文
     * @return 设备的 IMEI 号
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            boolean phoneStatePermission = PermissionUtil2.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE});
            if (phoneStatePermission) {
                // On API 23 to 28 the slot-indexed getDeviceId is used, trying slot 0 then slot 1
                // and treating null or empty as missing.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                    String imeiOne = telephonyManager.getDeviceId(0);
                    if (!TextUtils.isEmpty(imeiOne)) {
                        cachedImei = imeiOne;
                    } else {
                        String imeiTwo = telephonyManager.getDeviceId(1);
                        if (!TextUtils.isEmpty(imeiTwo)) {
                            cachedImei = imeiTwo;
                        } else {
                            cachedImei = generateRandomDigits(context, 12);
                        }
                    }
                } else {
                    // Here only null triggers the random fallback; an empty non-null result is
                    // kept as the IMEI.
                    String imei = telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : generateRandomDigits(context, 12);
                    cachedImei = imei;
                }
            }
        } catch (Exception e) {
            // Any exception, including a null TelephonyManager, replaces the value with 12 random
            // digits.
            cachedImei = generateRandomDigits(context, 12);
        }
        LogUtil.w("devInfoImei=" + cachedImei);
        return cachedImei;
    }

    /**
     * 无法获取 MAC 地址时的默认值。
     */
    private static final String VMAC = "02:00:00:00:00:00";


    public static String getMacAddress(Context context) {
        String mac = getWifiMac(context);
        // Each source returns VMAC on failure, so equality with VMAC marks a failure; a null from
        // getWifiMac is not equal to VMAC and is returned as is.
        if (!VMAC.equals(mac)) return mac;

        mac = getNetworkInterfaceMac();
        if (!VMAC.equals(mac)) return mac;
        return VMAC;
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return VMAC;
    }

    public static String getModelOrEmpty() {
        String model = Build.MODEL;
        if (model == null) model = "";
        return model;
    }

    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display defaultDisplay = wm.getDefaultDisplay();
        // Width and height come from the default display, in pixels.
        point.x = defaultDisplay.getWidth();
        point.y = defaultDisplay.getHeight();
        return point;
    }

    public static String getNetworkInterfaceMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 (any case) is considered; the first one with a
                // non-empty hardware address is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length <= 0) {
                    continue;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two lowercase hex digits and a colon; a negative byte
                    // prints its unsigned value, e.g. (byte)0xAB gives "ab:".
                    res1.append(String.format("%02x:", b));
                }

                // Removes the trailing colon, so six bytes give a 17-character string.
                res1.deleteCharAt(res1.length() - 1);
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return VMAC;

    }

    public static String getManufacturerOrEmpty() {
        String model = Build.MANUFACTURER;
        if (model == null) model = "";
        return model;
    }

    /**
     * 获取制造商
     */
    public static String getManufacturer() {
        // Unlike getManufacturerOrEmpty this can return null; DeviceIdStore.getManufacturer
        // replaces null or empty with "Device".
        return Build.MANUFACTURER;
    }
}
