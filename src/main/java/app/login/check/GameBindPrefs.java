/*
 * Stores and reads one boolean flag in the simgame_prefs preferences file through PrefsBase
 * helpers, under the key game_bind_checked.
 */
package app.login.check;

import app.util.PrefsBase;

import android.content.Context;

public class GameBindPrefs extends PrefsBase {
    private static final String KEY_GAME_MOBILE_TWICE_BOUND = "game_bind_checked";

    public static void setGameBound(Context context, boolean isTwiceBound) {
        boolean currValue = isTwiceBound;
        GameBindPrefs.putBooleanData("simgame_prefs", context, KEY_GAME_MOBILE_TWICE_BOUND, currValue);
    }

    /**
     * Returns false when the flag has never been written.
     */
    public static boolean isGameBound(Context context) {
        return GameBindPrefs.getBooleanData("simgame_prefs", context, KEY_GAME_MOBILE_TWICE_BOUND, false);
    }
}
