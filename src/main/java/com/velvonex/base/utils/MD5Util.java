package com.velvonex.base.utils;

import com.zk.chameleon.channel.utils.EncryptUtil;

/**
 * md5 as lowercase hex; the work is EncryptUtil's.
 */
public class MD5Util {

    public static String md5(String str) {
        return EncryptUtil.md5(str);
    }
}
