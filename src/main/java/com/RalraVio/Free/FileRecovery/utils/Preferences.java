/*
 * Static read and write helpers over a private SharedPreferences file that is separate from
 * ConfigPrefs, plus public key and string-value constants. Writes use commit, which saves to disk
 * before returning, so they block the calling thread. Missing keys read as -1 for ints, null for
 * strings and false for booleans.
 */
package com.RalraVio.Free.FileRecovery.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences
{
    public static String PASSWORD_KEY = "PASSWORD";
    public static String LIST_SCAN_KEY = "LISTSCAN";
    public static String IS_LOCK_KEY = "ISLOCK";
    public static String SAVE_TWO_KEY = "saveTwo";
    public static String PAY_KEY = "PAY";
    public static String SCREEN_KEY = "SCREEN";
    public static String CLICK_KEY = "click";
    public static String OLD_KEY = "old";
    public static String TRY_KEY = "try";
    public static String NONO_KEY = "nono";
    public static String NO_KEY = "no";
    /**
     * ZERO_VALUE, MINUS_ONE_VALUE and FALSE_VALUE are strings; stored with putStringPref, they
     * read back as text, not as an int or boolean.
     */
    public static String ZERO_VALUE = "0";
    public static String MINUS_ONE_VALUE ="-1";
    public static String FALSE_VALUE = "false";
    public static String CLICK_PAY_KEY = "clickpayy";
    public static String SUCCESS_KEY = "success";
    public static String ADS_BLOCKED_KEY = "adblesd";
    public static String TRAN_ADS_KEY = "tranAds";

    public static int getIntPref(String key, Context ctx) {
        return readInt(key, ctx);
    }

    public static void putIntPref(String key, int value, Context ctx) {
        writeInt(key, value, ctx);
    }

    public static String getStringPref(String key, Context ctx) {
        return readString(key, ctx);
    }

    /**
     * The context comes first here but last in writeString; key and value keep the same order in
     * both.
     */
    public static void putStringPref(Context ctx, String key, String value) {
        writeString(key, value, ctx);
    }

    public static void writeString(String key, String value, Context ctx) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("image_recover", 0).edit();
        editor.putString(key, value);
        // commit returns whether the write succeeded, and the result is not checked here.
        editor.commit();
    }

    public static void writeInt(String key, int value, Context ctx) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("image_recover", 0).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void writeBoolean(String key, Boolean value, Context ctx) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("image_recover", 0).edit();
        editor.putBoolean(key, value.booleanValue());
        editor.commit();
    }

    public static boolean readBoolean(String key, Context ctx) {
        return ctx.getSharedPreferences("image_recover", 0).getBoolean(key, false);
    }

    public static String readString(String key, Context ctx) {
        return ctx.getSharedPreferences("image_recover", 0).getString(key, null);
    }

    public static int readInt(String key, Context ctx) {
        // A default of -1 lets callers tell an unset key from a stored 0.
        return ctx.getSharedPreferences("image_recover", 0).getInt(key, -1);
    }
}
