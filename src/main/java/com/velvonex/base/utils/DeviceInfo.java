/*
 * Collects device, hardware and network facts and builds app-level identifiers, caching most
 * answers in static fields so repeated calls reuse the first non-null result. The persistent id
 * comes from getUd, which reads or creates a random hashed value in a per-package file. That file
 * sits under external storage when write permission is granted and under the app's files directory
 * otherwise, and a new external file is seeded from the internal one. getClientId tries a saved
 * preference, then a hashed OAID, then a hashed Android id plus package name, then the file id,
 * and saves its choice. Many lookups return an empty string or "UNKNOWN" instead of throwing.
 */
package com.velvonex.base.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Description: 获取deviceinfo
 */
public class DeviceInfo {
    /**
     * Cached device id, filled only below Android P and only when READ_PHONE_STATE is granted.
     */
    private static String imei;

    private static String androidId;

    /**
     * Cached persistent id from getUd; getClientId uses it as its last fallback.
     */
    private static String ud;

    /**
     * Reassigned from preferences on every getClientId call, so unlike the other fields it never
     * short-circuits a later call.
     */
    private static String clientId;

    private static String cpu;

    private static String androidVersion;

    private static String brand;

    private static String ramSize;

    private static String romSize;

    private static String deviceName;

    /**
     * Carrier label. It stays null when the SIM code matches no case, so the lookup runs again on
     * the next call.
     */
    private static String opeType;

    /**
     * Cached as the one-character string "1" or "0" by checkIsEmulator.
     */
    private static String isEmulator;

    /**
     * Returns the id stored in a per-package file under external storage and creates that file if
     * it is absent.
     */
    private static String getExternalStorageUd(Context context) {
        String u = "";
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        StringBuilder stringBuilder = new StringBuilder();
        // The file name is the package name with its dots removed, e.g. com.a.b becomes comab.
        String fileName = PackageInfo.getApkPackageName(context).replace(".", "");
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/.junhaiud/";
            File file = new File(filePath);

            if (!file.exists()) {
                file.mkdir();
            }

            File filed = new File(filePath, fileName);
            if (filed.exists()) {
                // The whole file is read in 1024-byte chunks, decoded with the platform charset
                // and returned as is, without trimming.
                FileInputStream fileInputStream = new FileInputStream(filed);
                byte[] bytes = new byte[1024];
                int readLen = fileInputStream.read(bytes);

                while (readLen > 0) {
                    stringBuilder.append(new String(bytes, 0, readLen));
                    readLen = fileInputStream.read(bytes);
                }
                u = stringBuilder.toString();

                fileInputStream.close();
            } else {
                // A missing external file is seeded from the internal id, so both files hold the
                // same value. A fresh random id is generated only if the internal lookup comes
                // back empty.
                u = getInternalStorageUd(context);
                if (u.isEmpty()) {
                    // The id is the MD5 of a dash-free random UUID plus the package name, followed
                    // by the single digit from stringToAscii.
                    u = MD5Util.md5(UUID.randomUUID().toString().replace("-", "") + PackageInfo.getApkPackageName(context));
                    u = u + stringToAscii(u);
                }
                // If creating or writing the file throws, the exception is printed and u is still
                // returned, so a generated id can be returned without having been saved.
                filed.createNewFile();
                fileOutputStream = new FileOutputStream(filed);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                byte[] ud = u.getBytes();
                bufferedOutputStream.write(ud);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the buffered stream first flushes its bytes into the file before the
                // underlying stream is closed.
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return u;
    }

    /**
     * Uses the same read-or-create logic as the external variant, but under the app's files
     * directory. mkdirs creates every missing parent, and a new id is generated without consulting
     * any other source.
     */
    private static String getInternalStorageUd(Context context) {
        String u = "";

        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        StringBuilder stringBuilder = new StringBuilder();
        String fileName = PackageInfo.getApkPackageName(context).replace(".", "");
        try {
            String filePath = context.getFilesDir().getAbsolutePath() + "/android/.junhaiud/";
            File file = new File(filePath);

            if (!file.exists()) {
                file.mkdirs();
            }

            File filed = new File(filePath, fileName);
            if (filed.exists()) {
                FileInputStream fileInputStream = new FileInputStream(filed);
                byte[] bytes = new byte[1024];
                int readLen = fileInputStream.read(bytes);

                while (readLen > 0) {
                    stringBuilder.append(new String(bytes, 0, readLen));
                    readLen = fileInputStream.read(bytes);
                }
                u = stringBuilder.toString();

                fileInputStream.close();
            } else {
                u = MD5Util.md5(UUID.randomUUID().toString().replace("-", "") + PackageInfo.getApkPackageName(context));
                u = u + stringToAscii(u);
                filed.createNewFile();
                fileOutputStream = new FileOutputStream(filed);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                byte[] ud = u.getBytes();
                bufferedOutputStream.write(ud);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return u;
    }

    /**
     * Sums the char codes and keeps the last decimal digit, e.g. "ab" gives 97+98=195, so 5. An
     * empty string gives 0.
     */
    public static int stringToAscii(String value) {
        int asciiValue = 0;
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            asciiValue += chars[i];
        }
        return asciiValue % 10;
    }

    /**
     * Returns "UNKNOWN" on Android P and later or without READ_PHONE_STATE. Otherwise it reads the
     * device id once and caches it, and a null answer is looked up again on the next call.
     */
    public static String getIMEI(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return "UNKNOWN";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            if (imei == null) {
                imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } else {
            return "UNKNOWN";
        }
        return imei;

    }

    /**
     * Reads ANDROID_ID through Settings.System using the Secure key name, and caches the first
     * non-null result.
     */
    public static String getAndroidId(Context context) {

        if (androidId != null) {
            return androidId;
        }
        androidId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * Maps the SIM operator code to one of three fixed carrier labels. An unmatched or null code
     * returns null, and a missing telephony service returns an empty string.
     */
    public static String getNetworkOperatorName(Context context) {
        if (null != opeType) {
            return opeType;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager) {
            return "";
        }
        String imsi = telephonyManager.getSimOperator();
        if (null != imsi) {
            switch (imsi) {
                case "46000":
                case "46002":
                case "46007":
                case "46008":
                case "45412":
                    opeType = "中国移动";
                    break;
                case "46001":
                case "46006":
                case "46009":
                    opeType = "中国联通";
                    break;
                case "46003":
                case "46005":
                case "46011":
                case "45502":
                case "45507":
                    opeType = "中国电信";
                    break;
                default:
                    break;
            }
        }
        return opeType;
    }

    /**
     * A null Build.BRAND is not cached, so the empty-string fallback applies on each such call.
     */
    public static String getBrand() {
        if (brand != null) {
            return brand;
        }
        brand = Build.BRAND;
        return brand == null ? "" : brand;
    }

    /**
     * The storage location is chosen by the WRITE_EXTERNAL_STORAGE grant seen on the first call.
     * After that the cached value is returned even if the permission changes.
     */
    public static String getUd(Context context) {
        if (null != ud) {
            return ud;
        }
        boolean hasPermission = (context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (hasPermission) {
            ud = getExternalStorageUd(context);
        } else {
            ud = getInternalStorageUd(context);
        }
        return ud;
    }

    /**
     * A saved client id wins outright. The fallbacks below run only when it is empty, and whatever
     * they produce is saved so later calls return the same value.
     */
    public static String getClientId(Context context) {

        clientId = SharedPreferencesHelper.getString(context, "CLIENTID");
        if (!clientId.isEmpty()) {
            return clientId;
        }

        String android_oaid = SharedPreferencesHelper.getString(context, Constants.ANDROID_OAID);
        // An OAID is used only when checkValidity accepts it, e.g. "0000-0000" is rejected and the
        // Android id is tried instead.
        if (checkValidity(android_oaid)) {
            clientId = MD5Util.md5(android_oaid);
        } else {
            String android_id = getAndroidId(context);
            if (android_id == null || android_id.isEmpty()) {
                // With no Android id, the file-based id is used unhashed, so it is a 32-character
                // hash plus one digit rather than a plain MD5 string.
                clientId = getUd(context);
            } else {
                clientId = MD5Util.md5(android_id + PackageInfo.getApkPackageName(context));
            }
        }

        SharedPreferencesHelper.save(context, "CLIENTID", clientId);
        return clientId;
    }

    /**
     * Width and height are read from the default display on each call, with no caching.
     */
    public static String getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return String.valueOf(size.x);
        }
        return "";
    }

    public static String getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return String.valueOf(size.y);
        }
        return "";
    }

    /**
     * Takes the text after the first colon of the first /proc/cpuinfo line containing "Hardware",
     * keeping its leading space. If no such line exists or reading fails, an empty string is
     * cached.
     */
    public static String getCpuModel() {
        if (null != cpu) {
            return cpu;
        }
        BufferedReader bufferedReader;
        try {
            FileReader localFileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(localFileReader);
            String nameLine;
            while ((nameLine = bufferedReader.readLine()) != null) {
                if (nameLine.contains("Hardware")) {
                    cpu = nameLine.split(":")[1];
                    break;
                }
            }
            if (cpu == null) {
                cpu = "";
            }
            bufferedReader.close();
        } catch (IOException ex) {
            cpu = "";
            Log.e(ex.toString());
        }
        return cpu;
    }

    /**
     * A model that already starts with the manufacturer is used alone. Otherwise the two are
     * joined, e.g. manufacturer "samsung" and model "SM-G9" give "Samsung SM-G9"; the prefix test
     * is case-sensitive.
     */
    public static String getDeviceName() {
        if (null != deviceName) {
            return deviceName;
        }
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            deviceName = capitalize(model);
        } else {
            deviceName = capitalize(manufacturer) + " " + model;
        }
        return deviceName;
    }

    /**
     * Uppercases only the first character. Null or empty input gives an empty string.
     */
    private static String capitalize(String s) {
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
     * Total RAM is formatted by fileSize and cached. If the activity service is unavailable, an
     * empty string is returned and nothing is cached.
     */
    public static String getRamSize(Context context) {
        if (null != ramSize) {
            return ramSize;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            long memory = memInfo.totalMem;
            String[] memString = fileSize(memory);
            ramSize = memString[0] + memString[1];
            return ramSize;
        } else {
            return "";
        }
    }

    /**
     * Reports the total size of the data partition, formatted by fileSize and cached.
     */
    public static String getRomSize() {
        if (null != romSize) {
            return romSize;
        }
        long totalSpace = getTotalSpace(Environment.getDataDirectory().getAbsolutePath());
        String[] romSizeString = fileSize(totalSpace);
        romSize = romSizeString[0] + romSizeString[1];
        return romSize;
    }

    public static String getSystemVersion() {
        if (null != androidVersion) {
            return androidVersion;
        }
        androidVersion = Build.VERSION.RELEASE;
        return androidVersion;
    }

    /**
     * Divides by 1000 per step up to GB using integer division, so fractions are dropped. For
     * example, 3,900,000,000 bytes becomes 3 and "GB". Values under 1000 keep an empty unit.
     */
    private static String[] fileSize(long size) {
        String str = "";
        if (size >= 1000) {
            str = "KB";
            size /= 1000;
            if (size >= 1000) {
                str = "MB";
                size /= 1000;
                if (size >= 1000) {
                    str = "GB";
                    size /= 1000;
                }
            }
        }
        // Groups digits in threes with the default locale's separator, so 1,500,000,000,000 bytes
        // gives "1,500" with "GB", since GB is the largest unit.
        DecimalFormat formatter = new DecimalFormat();
        formatter.setGroupingSize(3);
        return new String[]{formatter.format(size), str};
    }

    /**
     * Any exception from WebSettings results in an empty string.
     */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 0 for no network, 1 for wifi, 2 for 2G, 3 for 3G and 4 for 4G or other mobile networks.
     */
    public static int getNetType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return 0;
        }

        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        if (active == null) {
            return 0;
        }

        int type = active.getType();
        // Stays 0 for an active network that is neither wifi nor mobile.
        int netState = 0;
        if (type == ConnectivityManager.TYPE_WIFI) {
            netState = 1;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            int subType = active.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return 0;
            }

            // Roaming LTE matches neither list below and reaches the final else, so it also gives
            // 4. HSPAP and IDEN while roaming likewise fall through to 4.
            if (subType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                netState = 4;
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_HSPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || subType == TelephonyManager.NETWORK_TYPE_EHRPD
                    || (subType == TelephonyManager.NETWORK_TYPE_HSPAP && !telephonyManager.isNetworkRoaming())
            ) {
                netState = 3;
            } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || (subType == TelephonyManager.NETWORK_TYPE_IDEN && !telephonyManager.isNetworkRoaming())
            ) {
                netState = 2;
            } else {
                netState = 4;
            }
        }

        return netState;
    }

    /**
     * Mobile takes precedence: when it is connected, the first non-loopback IPv4 of any interface
     * is returned, which can be null. Otherwise the wifi address is used if wifi is connected, and
     * an empty string is returned when neither is.
     */
    public static String getIp(Context context) {
        String ipaddress = "";
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return "";
        }
        NetworkInfo info_M = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo info_G = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info_M != null && info_M.isConnected()) {
            ipaddress = getLocalIpAddress();
        } else if (info_G.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            ipaddress = intToIp(wifiManager.getConnectionInfo().getIpAddress());
        }
        return ipaddress;
    }

    /**
     * Interface enumeration order decides which address wins. Returns null when none is found or
     * listing the interfaces fails.
     */
    private static String getLocalIpAddress() {
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaces) {
                List<InetAddress> inetAddresses = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress inetAddress : inetAddresses) {
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("localip", ex.toString());
        }

        return null;
    }

    /**
     * The wifi address int holds the first octet in its lowest byte, e.g. 0x0100A8C0 gives
     * 192.168.0.1.
     */
    private static String intToIp(int ipInt) {
        return (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "." + ((ipInt >> 16) & 0xFF) + "."
                + (ipInt >> 24 & 0xFF);
    }

    /**
     * Strips the quotes Android puts around the SSID and maps "<unknown ssid>" to an empty string.
     * Disabled wifi also gives an empty string.
     */
    public static String getCurrentWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            return "";
        }
        String ssid = "";
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID().replace("\"", "");
        }
        return ssid == null || "<unknown ssid>".equals(ssid) ? "" : ssid;
    }

    /**
     * Uses the long block APIs from JELLY_BEAN_MR2 on and the int ones before, and multiplies
     * block count by block size to get bytes.
     */
    private static long getTotalSpace(String path) {
        StatFs stat = new StatFs(path);
        long blockSize;
        long totalBlocks;
        if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT) {
            totalBlocks = stat.getBlockCountLong();
            blockSize = stat.getBlockSizeLong();
        } else {
            totalBlocks = stat.getBlockCount();
            blockSize = stat.getBlockSize();
        }
        return totalBlocks * blockSize;
    }

    /**
     * Rejects null, empty and strings made only of zeros once dashes are removed. "---" becomes
     * empty, which equals the empty builder, so it is rejected too.
     */
    private static boolean checkValidity(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        id = id.replace("-", "");
        StringBuilder builder = new StringBuilder(id.length());
        for (int i = 0; i < id.length(); ++i) {
            builder.append("0");
        }
        return !id.equals(builder.toString());
    }

    /**
     * Asks EmulatorCheckUtil once and caches the verdict as "1" or "0".
     */
    public static String checkIsEmulator(Context context) {

        if (isEmulator != null) {
            return isEmulator;
        }

        if (EmulatorCheckUtil.getSingleInstance().isEmulator(context)) {
            isEmulator = '1' + "";
        } else {
            isEmulator = '0' + "";
        }

        return isEmulator;
    }
}
