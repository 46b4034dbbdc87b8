/*
 * Watches the gravity sensor for the device being turned over and back, and tells a FlipListener
 * to switch the floating window's state. The sensor callback sets one flag when the z reading goes
 * above 9 and another when it goes below -9. Only a reading above 9 checks both flags. When both
 * are set, they are reset and the listener fires. Clients reach the service through its binder to
 * set the listener, and onDestroy unregisters the sensor callback.
 */
package com.velvonex.plugin.floatmenu.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

public class FloatWindowFlipService extends Service {

    private FlipListener mFlipListener;

    /**
     * These flags are shared between the sensor callback and switchFloatWindowStatus, and both run
     * only through onSensorChanged.
     */
    boolean firstHalfCircleFlag = false;
    boolean secondHalfCircleFlag = false;
    private final FloatWindowFlipBinder mFloatWindowFlipBinder = new FloatWindowFlipBinder(this);
    private SensorEventListener mSensorEventListener;
    private SensorManager mSensorManager;

    private void switchFloatWindowStatus() {
        if (firstHalfCircleFlag && secondHalfCircleFlag) {
            //重置标志，再次检测动作
            firstHalfCircleFlag = false;
            secondHalfCircleFlag = false;

            // The flags are reset before this check, so a flip made while no listener is set is
            // used up and lost.
            if (mFlipListener == null) {
                return;
            }

            mFlipListener.switchFloatWindowStatus();
        }

    }

    public FloatWindowFlipService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mFloatWindowFlipBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Gravity is about 9.8, so this means lying nearly flat with the screen up. For
                // readings 9.8, -9.8, 9.8, the first sets only firstHalfCircleFlag, the second
                // sets secondHalfCircleFlag, and the third fires the listener and resets both
                // flags.
                if (event.values[2] > 9) {// 前半圈
                    firstHalfCircleFlag = true;
                    switchFloatWindowStatus();
                }
                // No check happens here, so a flip only fires when the device is turned back up
                // after this.
                if (event.values[2] < -9) {// 后半圈
                    secondHalfCircleFlag = true;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        // Without a sensor manager the callback is created but never registered, so the service
        // never reports a flip.
        if (mSensorManager == null) {
            return;
        }
        // 重力传感器
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        // 将监听器And传感器注册到 SensorManager (注册监听器)
        mSensorManager.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mSensorManager == null) {
            return;
        }

        if (mSensorEventListener == null) {
            return;
        }

        // Removes this callback from every sensor it was registered for.
        mSensorManager.unregisterListener(mSensorEventListener);// 取消监听器
    }

    public void setFlipListener(FlipListener flipListener) {
        this.mFlipListener = flipListener;
    }
}
