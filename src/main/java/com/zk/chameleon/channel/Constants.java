/*
 * Holds the shared log tag that LogUtil uses when no tag is given.
 */
package com.zk.chameleon.channel;

public class Constants {
    public static String TAG = "ZKFX";
}
