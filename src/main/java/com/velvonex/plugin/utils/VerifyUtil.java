/*
 * Static format checks for account and password; null fails, and each pattern must match the whole
 * string.
 */
package com.velvonex.plugin.utils;

import java.util.regex.Pattern;

/**
 * 账号、密码格式校验
 */
public class VerifyUtil {

    /** 6-20位英文加数字 */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    /** 6-20位，不含空白 */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    /**
     * Only ASCII letters and digits count: "abc123" passes, while "abc12" and "abc_123" fail.
     */
    public static boolean isAccountLegal(String account) {
        return account != null && ACCOUNT.matcher(account).matches();
    }

    public static boolean isPasswordLegal(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
