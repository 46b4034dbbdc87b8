package org.egret.runtime.launcherInterface;

/**
 * A plain stand-in for the Egret runtime's player interface (the game engine is not served by any
 * registry): the external interfaces through which the game's scripts and the Android side call each
 * other by name.
 */
public interface INativePlayer {

    /** An Android-side function that the game's scripts call by name with one string. */
    interface INativeInterface {
        void callback(String message);
    }

    void setExternalInterface(String name, INativeInterface nativeInterface);

    void callExternalInterface(String name, String value);
}
