/*
 * Stores a first-launch flag in the "MyShared" preferences file, which reads true until
 * setFirstTimeLaunch writes a value.
 */
package com.RalraVio.Free.FileRecovery.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class FirstLaunchPrefs {
    private static String PREF_NAME = "MyShared";
    /**
     * Zero is Context.MODE_PRIVATE.
     */
    private int PRIVATE_MODE = 0;
    private static String KEY_FIRST_LAUNCH = "IsFirstTimeLaunch";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public FirstLaunchPrefs(Context _context) {
        this.prefs = _context.getSharedPreferences(PREF_NAME, this.PRIVATE_MODE);
        this.editor = this.prefs.edit();
    }

    public final boolean isFirstTimeLaunch() {
        return this.prefs.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public final void setFirstTimeLaunch(boolean isFirstTime) {
        this.editor.putBoolean(KEY_FIRST_LAUNCH, isFirstTime);
        this.editor.putString("Intensity", "#32");
        // Commit writes synchronously and saves the fixed "Intensity" string alongside the flag.
        this.editor.commit();
    }
}
