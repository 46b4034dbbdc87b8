/*
 * Keeps device identifiers (IMEI, MAC and a generated device code) in encrypted files on external
 * storage, so later calls return the stored value instead of a fresh one. Each getLocal* method
 * reads through readLocalValue; if that gives nothing, it obtains the value anew and writes it
 * back through saveLocalValue. Reading and writing both need WRITE_EXTERNAL_STORAGE and mounted
 * external storage. The name argument selects a directory under the storage root, and the file
 * inside it is named by getDeviceKey. CryptoUtil encrypts the content on write and decrypts it on
 * read with the same fixed key.
 */
package com.talroto.sdk.msdk.utils.app;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.module.easypermissions.EasyPermissions;
import com.talroto.sdk.msdk.utils.CryptoUtil;
import com.talroto.sdk.msdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LocalDeviceStore {

    private Context context;
    public LocalDeviceStore(Context context) {
        this.context = context;
    }

    /**
     * An empty file name or a failed creation returns new File(""), so later reads and writes fail
     * inside their own exception handling. Creating a missing file here also means a read leaves
     * an empty file behind.
     */
    private File createLocalFile(String str_filename, String str_name) {
        try {
            if (!TextUtils.isEmpty(str_filename)) {
                String str_dir = this.getStorageDir(str_name);
                File file = new File(str_dir + str_filename);
                if (!file.exists()) {
                    file.createNewFile();
                }
                return file;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new File("");
    }

    // 本地文件名，取不到时使用 "Device"
    private String getDeviceKey() {
        String key = DeviceInfoUtil.getDeviceTag();
        if (TextUtils.isEmpty(key)) {
            key = "Device";
        }
        return key;
    }

    // SD卡路径
    private String getStorageDir(String str_name) {
        // mkdir creates only the last directory level; the root above it is ensured by
        // getExternalRoot.
        File file = new File(this.getExternalRoot() + File.separator + str_name);
        if (!file.exists()) {
            file.mkdir();
        }
        return this.getExternalRoot() + File.separator + str_name + File.separator;
    }

    private String getExternalRoot() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
        try {
            if (!file.exists() || file.isDirectory()) {
                file.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public void writeLocalFile(String local_key, String local_content, String str_name) {
        // 判断SD卡是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = this.createLocalFile(local_key, str_name);
                // Opened with append false, so each save replaces the whole previous content.
                FileWriter writer = new FileWriter(file.getAbsolutePath(), false);
                try {
                    CryptoUtil cryptoUtil = new CryptoUtil(this.context);
                    // The stored text is ciphertext; readEncryptedFile must decrypt it with the
                    // same key for the round trip to work.
                    local_content = cryptoUtil.encrypt(local_content, "gZiBgReFNN");
                    writer.write(local_content);
                } finally {
                    writer.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * IMEI, MAC and a fixed suffix are joined, then hashed, so the code stays the same as long as
     * both system values do.
     */
    public String buildDeviceCode() {
        String str_code = SDKDataConfig.getDeviceIMEI(this.context);
        str_code += SDKDataConfig.getDeviceMac(this.context);
        str_code += "wLbbq3oxsr";
        return CryptoUtil.hash(str_code);
    }

    public String readLocalValue(String str_name) {
        // 判断权限
        boolean hasWRITE_EXTERNAL_STORAGE = EasyPermissions.hasPermissions(this.context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogUtil.w("getLocalDevice hasWRITE_EXTERNAL_STORAGE:" + hasWRITE_EXTERNAL_STORAGE);
        String str_result = "";
        // Without the permission the result stays "", which callers treat as "nothing stored".
        if (hasWRITE_EXTERNAL_STORAGE) {
            str_result = this.readEncryptedFile(this.getDeviceKey(), str_name);
        }
        return str_result;
    }

    public String readEncryptedFile(String str_filename, String str_dirName) {
        // 首先判断，是否存在SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = this.createLocalFile(str_filename, str_dirName);
            BufferedReader bufferedReader = null;
            String str_content = "";
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String temp_str = "";
                while ((temp_str = bufferedReader.readLine()) != null) {
                    str_content += temp_str;
                }
                bufferedReader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (Exception ex) {
                    // IGNORE
                }
            }
            // An empty or freshly created file gives null rather than passing "" to decrypt;
            // TextUtils.isEmpty in the getLocal* methods treats null and "" alike.
            if (str_content.equals("")) {
                return null;
            } else {
                CryptoUtil cryptoUtil = new CryptoUtil(this.context);
                return cryptoUtil.decrypt(str_content, "gZiBgReFNN");
            }
        }
        return null;
    }

    /**
     * 先从本地文件读取IMEI，读取不到时从系统获取并保存到本地。
     *
     * @return IMEI
     */
    public String getLocalImei() {
        String str_imei = "";
        // When nothing is stored or the permission is missing, the system IMEI is used. The save
        // attempt is also skipped without the permission, so in that case the IMEI is fetched
        // again on every call.
        String local_imei = this.readLocalValue(".imvtw");
        if (!TextUtils.isEmpty(local_imei)) {
            str_imei = local_imei;
        } else {
            str_imei = DeviceInfoUtil.getImei(this.context);
            this.saveLocalValue(str_imei, ".imvtw");
        }
        LogUtil.noDebug("local:" + local_imei + ", " + "getImei === " + str_imei);
        return str_imei;
    }

    public void saveLocalValue(String str_value, String str_name) {
        // 判断权限
        boolean hasWRITE_EXTERNAL_STORAGE = EasyPermissions.hasPermissions(this.context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogUtil.w("setLocalDevice hasWRITE_EXTERNAL_STORAGE:" + hasWRITE_EXTERNAL_STORAGE);
        if (hasWRITE_EXTERNAL_STORAGE) {
            // The value goes to a file named by the device tag inside the str_name directory, the
            // same path readLocalValue reads from.
            this.writeLocalFile(this.getDeviceKey(), str_value, str_name);
        }
    }

    /**
     * 先从本地文件读取设备ID，读取不到时生成并保存到本地。
     *
     * @return 设备ID
     */
    public String getLocalDeviceId() {
        String str_device_id = "";
        String local_device_id = this.readLocalValue(".opee");
        if (!TextUtils.isEmpty(local_device_id)) {
            str_device_id = local_device_id;
        } else {
            // A newly built code is saved only if the permission is held; otherwise it is rebuilt
            // on each call, giving the same hash while IMEI and MAC stay the same.
            str_device_id = this.buildDeviceCode();
            this.saveLocalValue(str_device_id, ".opee");
        }
        LogUtil.w("local:" + local_device_id + ", " + "getDeviceID === "
                + str_device_id);
        return str_device_id;
    }

    /**
     * 先从本地文件读取MAC，读取不到时从系统获取并保存到本地。
     *
     * @return MAC
     */
    public String getLocalMac() {
        String str_mac = "";
        // 首先从SD卡里面获取，而是是不是始终是这样一个MAC
        String local_mac = this.readLocalValue(".fmawte");
        if (!TextUtils.isEmpty(local_mac)) {
            str_mac = local_mac;
        } else {
            // 如果SD卡里面读取不到MAC，那么将从系统中获取MAC
            str_mac = DeviceInfoUtil.getMac(this.context);
            // The system MAC is saved, so later calls return the stored value even if the system
            // value changes.
            this.saveLocalValue(str_mac, ".fmawte");
        }
        LogUtil.noDebug("local:" + local_mac + ", " + "getMac === "
                + str_mac);
        return str_mac;
    }

}
