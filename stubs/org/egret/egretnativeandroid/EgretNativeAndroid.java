package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain stand-in for the Egret native runtime (the game engine, served by no registry). It runs no
 * game: it keeps the external interfaces that the Android side registers, lets a caller (a test, or
 * the start command) invoke them as the game's scripts would ({@link #callFromGame}), records what the
 * Android side sends back to the game ({@link #sentToGame}), and shows the game URL it was started with
 * in its root layout.
 */
public class EgretNativeAndroid implements INativePlayer {

    /** The engine's settings as the game sets them before {@link #initialize}. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
    }

    /** The engine created last, for a caller that plays the game's scripts. */
    private static EgretNativeAndroid last;

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> sent = new ArrayList<>();
    private FrameLayout rootLayout;
    private String gameUrl;
    private boolean paused;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        last = this;
    }

    public static EgretNativeAndroid last() {
        return last;
    }

    /** The stand-in draws with plain views and needs no OpenGL ES. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        gameUrl = url;
        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(Color.rgb(0x10, 0x30, 0x50));
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setText("Egret runtime stand-in\n" + url);
        rootLayout.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    @Override
    public void setExternalInterface(String name, INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    @Override
    public void callExternalInterface(String name, String value) {
        sent.add(new String[]{name, value});
    }

    /** Calls an external interface as the game's scripts do; false when none is registered under that name. */
    public boolean callFromGame(String name, String message) {
        INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    /** What the Android side sent to the game so far, each as {name, value}. */
    public List<String[]> sentToGame() {
        return sent;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void exitGame() {
        interfaces.clear();
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
    }
}
