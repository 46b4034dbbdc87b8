/*
 * Copies a map into a key-ordered TreeMap; null input gives null, and a null key throws.
 */
package com.zk.chameleon.channel.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {
    /**
     * 按 key 升序排列，签名和 client_info 都依赖这个顺序。
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        return new TreeMap<>(map);
    }
}
