/*
 * Integer counters kept in a private SharedPreferences file under any string key, with missing
 * keys reading as 0. PermissionUtils uses permission names as keys to count denials.
 */
package com.RalraVio.Free.FileRecovery.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    public static int getConfigInt(Context con, String permission) {
        return con.getSharedPreferences("SYSTEM_CONFIG_IMAGE_RECORVERY", 0).getInt(permission, 0);
    }

    public static void addConfigInt(Context con, String permission, int num) {
        SharedPreferences pref = con.getSharedPreferences("SYSTEM_CONFIG_IMAGE_RECORVERY", 0);
        // Read-modify-write: with a key at 2 and num 1, the stored value becomes 3. apply updates
        // memory at once and writes to disk in the background.
        int configInt = pref.getInt(permission, 0) + num;
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(permission, configInt);
        edit.apply();
    }

    public static void setConfigInt(Context con, String permission, int num) {
        SharedPreferences.Editor edit = con.getSharedPreferences("SYSTEM_CONFIG_IMAGE_RECORVERY", 0).edit();
        edit.putInt(permission, num);
        edit.apply();
    }
}
