/*
 * The binder that FloatWindowFlipService returns from onBind; a client bound in the same process
 * gets the service here and sets its flip listener.
 */
package com.velvonex.plugin.floatmenu.service;

import android.os.Binder;

public class FloatWindowFlipBinder extends Binder {
    private final FloatWindowFlipService mFloatWindowFlipService;

    public FloatWindowFlipBinder(FloatWindowFlipService floatWindowFlipService) {
        this.mFloatWindowFlipService = floatWindowFlipService;

    }

    public FloatWindowFlipService getFloatWindowFlipService() {
        return mFloatWindowFlipService;
    }
}
