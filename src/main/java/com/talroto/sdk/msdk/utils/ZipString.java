/*
 * Packs a string as Base64 of a zip archive holding one entry named "data" with the string's UTF-8
 * bytes, and unpacks it again. Both directions return "" on null, empty or failing input, so
 * neither returns null.
 */
package com.talroto.sdk.msdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * SDK 保存的数据以压缩包（Base64）形式存放：存入时压缩，读出时解压
 */
public class ZipString {

    public static String json2ZipString(String json) {
        if (json == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The inner try closes the zip stream before toByteArray, because the archive's end
            // records are written on close; reading bos earlier would give a broken archive.
            try (ZipOutputStream zos = new ZipOutputStream(bos)) {
                zos.putNextEntry(new ZipEntry("data"));
                zos.write(json.getBytes(StandardCharsets.UTF_8));
                zos.closeEntry();
            }
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("json2ZipString: " + e.getMessage());
            return "";
        }
    }

    public static String zipString2Json(String zipString) {
        if (TextUtils.isEmpty(zipString)) {
            return "";
        }
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(Base64.decode(zipString, Base64.NO_WRAP)))) {
            // Only the first entry is read; an archive with no entries gives "".
            if (zis.getNextEntry() == null) {
                return "";
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // read returns -1 at the end of the entry, which ends the loop.
            while ((n = zis.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("zipString2Json: " + e.getMessage());
            return "";
        }
    }
}
