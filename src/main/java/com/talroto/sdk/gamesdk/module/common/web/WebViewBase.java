/*
 * A WebView subclass that sets itself up in its constructor: JavaScript and DOM storage on, no
 * HTTP cache, no file access, no saved form data, hidden scrollbars, and focus taken from touch.
 * ReflectUtil applies by name the settings that some API levels lack. A focus listener resets a
 * hidden zoom field. onDraw and the enableHardwareAccelerated flag together switch the view to a
 * software layer when hardware acceleration is turned off.
 */
package com.talroto.sdk.gamesdk.module.common.web;

import app.util.ReflectUtil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class WebViewBase extends WebView {
    /**
     * Starts true; when it is false, the next hardware-accelerated draw switches the view to a
     * software layer.
     */
    public boolean enableHardwareAccelerated;

    public WebViewBase(Context context) {
        super(context);
        enableHardwareAccelerated = true;
        setTag(WebView.class);
        initSettings();
    }

    private String getAppCachePath() {
        return getContext().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    private String getDataBasePath() {
        return getContext().getApplicationContext().getDir("database", 0).getPath();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public final void initSettings() {
        // Scale 0 leaves the initial zoom to the WebView's default.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        requestFocusFromTouch();
        requestFocus();
        setFocusable(true);
        WebSettings webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        // Calling by name avoids compile-time links to WebSettings methods that newer API levels
        // removed; what happens when a method is absent depends on ReflectUtil.
        ReflectUtil.invokeMethod(webSettings, "setPluginsEnabled", new Object[]{true});
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches every resource from the network, so pages always show the server's
        // current content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        ReflectUtil.invokeMethod(webSettings, "setDomStorageEnabled", new Object[]{true});
        // setNavDump is tried only below API 11, and setPageCacheCapacity only below API 16.
        if (Build.VERSION.SDK_INT < 11) {
            ReflectUtil.invokeMethod(webSettings, "setNavDump", new Object[]{true});
        }
        if (Build.VERSION.SDK_INT < 16) {
            ReflectUtil.invokeMethod(webSettings, "setPageCacheCapacity", new Object[]{20});
        }
        ReflectUtil.invokeMethod(webSettings, "setDatabaseEnabled", new Object[]{true});
        ReflectUtil.invokeMethod(webSettings, "setDatabasePath", new Object[]{getDataBasePath()});
        // 8388608 bytes is an 8 MiB application-cache limit.
        ReflectUtil.invokeMethod(webSettings, "setAppCacheMaxSize", new Object[]{8388608L});
        ReflectUtil.invokeMethod(webSettings, "setAppCacheEnabled", new Object[]{true});
        ReflectUtil.invokeMethod(webSettings, "setAppCachePath", new Object[]{getAppCachePath()});
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Reset the WebView's hidden default zoom scale
                    try {
                        // The field is private to WebView; if it is missing, the exception is
                        // swallowed and the focus change goes on as usual.
                        Field declaredField = WebView.class.getDeclaredField("mDefaultScale");
                        declaredField.setAccessible(true);
                        declaredField.setFloat(WebViewBase.this, 1.0f);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @TargetApi(11)
    public final void applyLayerType(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= 11 && canvas.isHardwareAccelerated()) {
            // Layer type 1 is View.LAYER_TYPE_SOFTWARE; once it is set, later canvases are not
            // hardware-accelerated, so repeated draws skip this step.
            setLayerType(1, null);
        }
    }

    @Override
    @TargetApi(11)
    public void onDraw(Canvas canvas) {
        // The software layer is applied on the first draw after the flag turns false.
        if (!this.enableHardwareAccelerated) {
            applyLayerType(canvas);
        }
        super.onDraw(canvas);
    }

    public void setEnableHardwareAccelerated(boolean enable) {
        if (this.enableHardwareAccelerated != enable) {
            this.enableHardwareAccelerated = enable;
            if (enable && Build.VERSION.SDK_INT >= 11) {
                // Enabling clears the layer type to NONE at once; disabling only changes the flag
                // and takes effect in onDraw.
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }
}
