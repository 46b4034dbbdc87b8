/*
 * Builds request signatures and the shared request parameters. Both signing methods join the map
 * entries as key=value pairs with '&' between them, append a key from SdkInfo and return the MD5
 * hex of the result. getChannelSign appends the agent key and getSign appends the union app key.
 * putSign and putSignAndExtraData write into the caller's map.
 */
package com.zk.chameleon.channel.common.bean;

import com.zk.chameleon.channel.utils.EncryptUtil;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.MapUtil;
import com.zk.chameleon.channel.utils.TimeUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 服务辅助类
 */

public class ServiceInfo {
    /**
     * Entries follow the order of the map returned by MapUtil.sortMapByKey. For example,
     * {app_id=7, time=100} gives "app_id=7&time=100", and the key follows with no separator. A
     * null value is written as "null".
     */
    public static String getChannelSign(Map<String, Object> map) {
        Map<String, Object> treeMap = MapUtil.sortMapByKey(map);
        StringBuilder stringBuilder = new StringBuilder("");
        Iterator iterator = treeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            stringBuilder.append(((String) entry.getKey()) + "="
                    + entry.getValue() + "&");
        }
        // Removes the trailing '&'. An empty map leaves nothing to remove, so deleteCharAt throws.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        // 只记录参数部分，密钥不写入日志
        LogUtil.d("test original_sign = " + stringBuilder);
        stringBuilder.append(SdkInfo.getInstance().getAgentAppKey());
        return EncryptUtil.md5(stringBuilder.toString());
    }

    public static Map<String, Object> getServerPublicParams() {
        // The TreeMap keeps the keys in the order ad_id, app_id, time.
        Map<String, Object> hashMap = new TreeMap();
        hashMap.put("app_id", SdkInfo.getInstance().getAppId());
        hashMap.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        hashMap.put("time", TimeUtil.unixTimeString());
        return hashMap;
    }

    public static String getSign(Map<String, Object> map) {
        Map<String, Object> treeMap = MapUtil.sortMapByKey(map);
        StringBuilder stringBuilder = new StringBuilder("");
        Iterator iterator = treeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            stringBuilder.append(((String) entry.getKey()) + "="
                    + entry.getValue() + "&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        // 只记录参数部分，密钥不写入日志
        LogUtil.d("original_sign = " + stringBuilder);
        stringBuilder.append(SdkInfo.getInstance().getUnionAppKey());
        return EncryptUtil.md5(stringBuilder.toString());
    }

    public static Map<String, Object> putSign(Map<String, Object> map) {
        // The sign is computed before "sign" is added, so it covers only the entries already in
        // the map.
        map.put("sign", getSign(map));
        return map;
    }

    public static Map<String, Object> putSignAndExtraData(Map<String, Object> map) {
        map.put("sign", getSign(map));
        // extra is added after signing, so the sign does not include it.
        map.put("extra", DeviceInfo.getInstance().getExtraData());
        return map;
    }
}
