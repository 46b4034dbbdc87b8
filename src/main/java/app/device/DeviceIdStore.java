/*
 * Caches three device identifiers (IMEI, a derived device ID and a MAC address) in encoded files
 * on external storage, so later calls return the stored value instead of querying the device
 * again. Each getter reads through getLocalValue. On an empty result it fetches or computes a
 * fresh value and writes it back through setLocalValue. Each identifier lives in its own
 * subdirectory, named by its suffix, under the external storage root, in a file named after the
 * manufacturer. Contents pass through SDKUtils encodeCommon and decodeCommon with cipherKey, and
 * reads and writes are skipped unless WRITE_EXTERNAL_STORAGE is granted and storage is mounted.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.permission.request.PermissionUtil2;

import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceIdStore {

    /**
     * The three suffix fields are used as subdirectory names under the storage root, not as file
     * name extensions (see getDirectoryPath).
     */
    public final String deviceIdFileSuffix = ".opee";

    public final String macFileSuffix = ".fmawte";

    public final String imeiFileSuffix = ".imvtw";

    /**
     * The same key is passed to both encodeCommon on write and decodeCommon on read, so both sides
     * of a stored file rely on this one value.
     */
    public final String cipherKey = "YOUR_CIPHER_KEY";

    /**
     * Appended after IMEI and MAC before hashing in generateDeviceId, so any newly generated
     * device ID depends on it.
     */
    public final String md5Salt = "YOUR_MD5_SALT";

    public Context context;

    public DeviceIdStore(Context ctx) {
        this.context = ctx;
    }

    /**
     * Supplies the file name shared by all three identifiers; falling back to "Device" keeps the
     * name non-empty when Build.MANUFACTURER is null or empty.
     */
    public final String getManufacturer() {
        String manufacturer = DeviceInfo2.getManufacturer();
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = "Device";
        }

        return manufacturer;
    }

    /**
     * 读取本地缓存值
     */
    public String getLocalValue(String suffix) {
        // Without the permission an empty string is returned, which every getter treats as a cache
        // miss; readEncodedFile can also return null, and TextUtils.isEmpty treats both alike.
        boolean external = PermissionUtil2.hasPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (external) {
            LogUtil.w("getLocalDevice hasWRITE_EXTERNAL_STORAGE:true");
            return readEncodedFile(getManufacturer(), suffix);
        } else {
            LogUtil.w("getLocalDevice hasWRITE_EXTERNAL_STORAGE:false");
            return "";
        }
    }

    /**
     * 获取IMEI
     */
    public String getImei() {
        String imei;

        String imeinumberCache = getLocalValue(imeiFileSuffix);
        if (!TextUtils.isEmpty(imeinumberCache)) {
            imei = imeinumberCache;
        } else {
            imei = DeviceInfo2.getImei(context);
            // The fresh value is written back so the next call reads it from the file; if the
            // write is skipped, every call queries DeviceInfo2 again and may get a different
            // random fallback each time.
            setLocalValue(imei, imeiFileSuffix);
        }

        LogUtil.noDebug(
                "local:" + imeinumberCache + ", getImei === " + imei);
        return imei;
    }

    public String getDeviceId() {
        String deviceID;

        String imeinumberCache = getLocalValue(deviceIdFileSuffix);
        if (!TextUtils.isEmpty(imeinumberCache)) {
            deviceID = imeinumberCache;
        } else {
            // Computed only on a miss; once stored, the file keeps this ID fixed even if the IMEI
            // or MAC it was built from later changes.
            deviceID = generateDeviceId();
            setLocalValue(deviceID, deviceIdFileSuffix);
        }

        LogUtil.w("local:" + imeinumberCache + ", getDeviceID === " + deviceID);

        return deviceID;
    }

    public String getMac() {
        String mac;

        String macCache = getLocalValue(macFileSuffix);
        if (!TextUtils.isEmpty(macCache)) {
            mac = macCache;
        } else {
            mac = DeviceInfo2.getMacAddress(context);
            // A VMAC fallback from DeviceInfo2 is stored here exactly like a real address.
            setLocalValue(mac, macFileSuffix);
        }

        LogUtil.noDebug("local:" + macCache + ", getMac === " + mac);
        return mac;
    }

    public final String getStorageDir() {
        File startFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
        try {
            if (!startFolder.exists() || startFolder.isDirectory()) {
                startFolder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return startFolder.getAbsolutePath();
    }

    // 把内容生成记录在内置SD卡或外置SD卡
    public void writeEncodedFile(String fileName, String content, String suffix) {
        // If storage is not mounted the value is dropped without any error; append=false
        // truncates, so the file holds only the latest encoded value.
        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {

            try {
                File file = getOrCreateFile(fileName, suffix);

                FileWriter writer = new FileWriter(file.getAbsolutePath(), false);

                try {
                    String encodedCon = new SDKUtils(context).encodeCommon(content, cipherKey);
                    writer.write(encodedCon);
                } finally {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 读取内置SD卡或外置SD卡内指定文件内容
    public String readEncodedFile(String fileName, String suffix) {
        if (!(Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // A missing file is created empty here, so the first read finds no content and returns
        // null.
        File file = getOrCreateFile(fileName, suffix);

        String content = "";
        BufferedReader reader = null;
        try {

            reader = new BufferedReader(new FileReader(file));

            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so any line breaks in the stored text are
                // lost before decoding.
                content += line;
            }

            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }

        if (content.equals("")) {
            return null;
        }
        String decodeCon = new SDKUtils(context).decodeCommon(content, cipherKey);
        return decodeCon;
    }

    public final File getOrCreateFile(String fileName, String suffix) {
        if (TextUtils.isEmpty(fileName)) {
            // With an empty name a File with an empty path is returned; opening it throws inside
            // the callers' catch blocks, so a read returns null and a write does nothing.
            return new File("");
        }

        try {
            // getDirectoryPath already ends with a separator, giving root/suffix/manufacturer.
            String filePath = getDirectoryPath(suffix) + fileName;
            File file = new File(filePath);

            if (!file.exists()) {// 如果文件不存在
                file.createNewFile();// 创建文件
            }

            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new File("");
    }

    public void setLocalValue(String imeiNumber, String suffix) {
        // Mirrors getLocalValue: without the permission it only logs and nothing is persisted.
        boolean external = PermissionUtil2.hasPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        if (external) {
            LogUtil.w("setLocalDevice hasWRITE_EXTERNAL_STORAGE:true");
            writeEncodedFile(getManufacturer(), imeiNumber, suffix);
        } else {
            LogUtil.w("setLocalDevice hasWRITE_EXTERNAL_STORAGE:false");
        }
    }

    public final String getDirectoryPath(String suffix) {
        File file = new File(getStorageDir() + File.separator + suffix);

        if (!file.exists()) {
            // mkdir creates only the last level; this relies on getStorageDir having created the
            // root.
            file.mkdir();
        }

        return getStorageDir() + File.separator + suffix + File.separator;
    }

    public String generateDeviceId() {
        // Reads IMEI and MAC through SDKDataConfig rather than this class's cached getters, then
        // hashes their concatenation with the salt, e.g. IMEI "123" and MAC "aa" hash "123aa"
        // followed by md5Salt.
        return SDKUtils.Md5(SDKDataConfig.getDeviceIMEI(context) + SDKDataConfig.getDeviceMac(context) + md5Salt);
    }

}
