// Stand-in for Tencent MMKV (com.tencent.mmkv.MMKV): the served library's native libmmkv.so cannot
// load on this JVM, so the default instance is kept in SharedPreferences instead.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class MMKV {
    private static Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Binds the store to the application; a later call (a new Application) rebinds it. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return prefs.edit().putFloat(key, value).commit();
    }

    /** SharedPreferences has no double: kept as its text. */
    public boolean encode(String key, double value) {
        return prefs.edit().putString(key, Double.toString(value)).commit();
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean encode(String key, byte[] value) {
        return prefs.edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }

    // MMKV keeps no types: a number read under another numeric type converts.
    private Number number(String key) {
        Object value = prefs.getAll().get(key);
        return value instanceof Number ? (Number) value : null;
    }

    public int decodeInt(String key) {
        return getInt(key, 0);
    }

    public long decodeLong(String key) {
        Number value = number(key);
        return value == null ? 0L : value.longValue();
    }

    public String decodeString(String key) {
        Object value = prefs.getAll().get(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = prefs.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Number value = number(key);
        return value == null ? defaultValue : value.intValue();
    }
}
