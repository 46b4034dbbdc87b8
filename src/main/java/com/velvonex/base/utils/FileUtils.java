/*
 * Reads a text asset into a StringBuilder. The constructor throws, so the class can only be used
 * through its static method.
 */
package com.velvonex.base.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
    private FileUtils() {
        // 不能初始化
        throw new AssertionError();
    }

    /**
     * Lines are joined with "\r\n" and no trailing separator; lines "a","b" give "a\r\nb". The
     * separator is added only once the builder is non-empty, so leading blank lines vanish: "",
     * "x" gives "x". Any IOException, including a missing asset, returns whatever was read so far,
     * never null.
     */
    public static StringBuilder readAssetsFile(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(fileName));
            bufferedReader = new BufferedReader(inputStreamReader);
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                if (!sb.toString().isEmpty()) {
                    sb.append("\r\n");
                }
                sb.append(str);
            }
        } catch (IOException e) {
            return sb;
        } finally {
            IOUtils.close(inputStreamReader);
            IOUtils.close(bufferedReader);
        }
        return sb;
    }
}
