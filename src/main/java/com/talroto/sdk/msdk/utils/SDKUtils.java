/*
 * Gathers SDK helpers. Instances bind a Context for the device ID and for encryption keyed by the
 * stored appkey. Static methods cover key lookup, MD5, version comparison, unicode escape
 * decoding, storage paths, orientation, map-to-JSON, asset properties and saving bitmaps.
 * Encryption itself is delegated to CryptoUtil.
 */
package com.talroto.sdk.msdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.talroto.sdk.msdk.model.init.SDKDataConfig;

import app.device.DeviceIdStore;
import app.util.CryptoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * SDK工具：加解密（核心在 app.util.CryptoUtil）、签名密钥、设备号、配置文件读取等
 */
public class SDKUtils {

    private final Context context;

    public SDKUtils(Context context) {
        this.context = context;
    }

    /** 设备号 */
    public String getDev() {
        return new DeviceIdStore(context).getDeviceId();
    }

    /** 与服务器约定的加密，密钥为 appkey */
    public String encodeSpecial(String str) {
        // Both special methods fetch the key again on each call through getSecretKey, so a changed
        // appkey takes effect at once.
        return CryptoUtil.encrypt(str, getSecretKey(context));
    }

    public String decodeSpecial(String str) {
        return CryptoUtil.decrypt(str, getSecretKey(context));
    }

    /**
     * The common pair takes its key from the caller instead of the appkey.
     */
    public String encodeCommon(String str, String key) {
        return CryptoUtil.encrypt(str, key);
    }

    public String decodeCommon(String str, String key) {
        return CryptoUtil.decrypt(str, key);
    }

    /** 签名与加密密钥：初始化时保存的 appkey */
    public static String getSecretKey(Context context) {
        // The appkey is stored zipped, so it is unpacked here; a missing or unreadable value comes
        // back as "".
        return ZipString.zipString2Json(SDKDataConfig.getAppKey(context));
    }

    public static String Md5(String str) {
        return CryptoUtil.md5(str);
    }

    /** 版本比较：v1 比 v2 新返回 1，相同返回 0，旧返回 -1 */
    public static int VersionComparison(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        // Compares part by part and treats a missing part as 0. "1.2.10" against "1.2.9" returns 1
        // at the third part, and "1.0" against "1.0.0" returns 0.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Trims before parsing. A part that is not a plain integer, such as "2b", counts as 0, so
     * "1.2b" compares equal to "1.0".
     */
    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 把返回内容中的 \\uXXXX 转成文字，便于日志阅读 */
    public static String encoding2Str(String str) {
        if (str == null) {
            return "";
        }
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement stops appendReplacement from reading a decoded "$" or "\" as a
            // group reference or escape.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String getSDPath(Context context) {
        // Falls back to the app's internal files directory when external storage is not mounted.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        return dir.getAbsolutePath();
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static String mapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    /** 读取 assets 下的 properties 文件，不存在时返回 null */
    public static Properties readProperties(Context context, String name) {
        // try-with-resources closes the asset stream. Any failure, not only a missing file, is
        // logged and gives null.
        try (InputStream in = context.getAssets().open(name)) {
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (Exception e) {
            LogUtil.e("读取 " + name + " 失败：" + e.getMessage());
            return null;
        }
    }

    /** 保存图片到相册（simsdk_bitmap 目录并登记到媒体库） */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(getSDPath(context), "simsdk_bitmap");
        dir.mkdirs();
        // Naming the file by the current milliseconds gives each save a new file, unless two saves
        // fall in the same millisecond.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (Exception e) {
            // Failures are only logged; the caller gets no sign that the save failed.
            LogUtil.e("保存图片失败：" + e.getMessage());
        }
    }
}
