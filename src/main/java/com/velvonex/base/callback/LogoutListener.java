/*
 * Has two callbacks, onLogout and onCertified, neither taking arguments.
 */
package com.velvonex.base.callback;

public interface LogoutListener {

    void onLogout();

    void onCertified();
}
