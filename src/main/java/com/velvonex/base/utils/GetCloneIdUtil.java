/*
 * Resolves a clone or ad id through a chain of fallbacks and keeps it in cloneId.log in the app's
 * files directory. It first calls HumePlugin.getHumeAdId by reflection. If that gives "" or the
 * plugin cannot be reached, it scans the installed APK for a META-INF entry whose name carries the
 * id. A non-empty result overwrites the log file. An empty one is replaced by the file's saved
 * contents.
 */
package com.velvonex.base.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GetCloneIdUtil {

    private GetCloneIdUtil() {

    }

    public static String getCloneId(Context context) {
        String adId;
        try {
            // 反射调用HumePlugin获取adId
            Class<?> clazz = Class.forName("com.velvonex.plugin.hume.HumePlugin");
            Method method = clazz.getMethod("getHumeAdId", Context.class);
            adId = (String) method.invoke(null, context);
            Log.d("hume adid:" + adId);
            if (adId.isEmpty()) {
                adId = getVelvonexAdId(context);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            Log.s(e.getMessage());
            adId = getVelvonexAdId(context);
        }

        // Writing only non-empty ids means a failed lookup never erases a saved one. The fallback
        // read returns "" when the file is missing and null when the file exists but is empty.
        File cloneIdLogFile = new File(context.getFilesDir().getAbsoluteFile(), "cloneId.log");
        if (!adId.isEmpty()) {
            writeAdIdToFile(cloneIdLogFile, adId);
        } else {
            adId = readAdIdFromFile(cloneIdLogFile);
        }
        Log.d("adId: " + adId);
        return adId;
    }

    /**
     * Takes the first APK entry, in zip order, whose name starts with META-INF/JHCloneId, and
     * returns the text after its first underscore. For example, META-INF/JHCloneId_12345 gives
     * "12345". A name with no underscore returns the whole name, since indexOf gives -1. I/O
     * errors leave the name empty, so the result is "".
     */
    private static String getVelvonexAdId(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        String entryName = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                if (name.startsWith("META-INF/JHCloneId")) {
                    Log.d("entryName = " + name);
                    entryName = name;
                    break;
                }
            }

        } catch (IOException e) {
            Log.e(e.toString());
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                Log.e(e.toString());
            }
        }
        if (!StrUtil.isEmpty(entryName)) {
            int subIndex = entryName.indexOf("_");
            Log.d("cloneId = " + entryName.substring(subIndex + 1));
            return entryName.substring(subIndex + 1);
        }
        return "";
    }

    /**
     * Only the first line is read, matching the single value written by writeAdIdToFile.
     */
    private static String readAdIdFromFile(File file) {
        String adId = "";
        Log.d("read adId from " + file.getAbsolutePath());
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            adId = br.readLine();
            return adId;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return adId;
    }

    /**
     * Truncates the file and writes the bytes of adId in the default charset with no newline, so
     * readLine returns it intact.
     */
    private static void writeAdIdToFile(File file, String adId) {
        Log.d("write adId to " + file.getAbsolutePath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(adId.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
