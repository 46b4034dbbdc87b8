/*
 * A plain stand-in for the callback of Android_CN_OAID (com.github.gzuliyujiang.oaid), a device-id
 * library that no reachable registry serves; only the members this app calls.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception exception);
}
