/*
 * Static wrappers around the default MMKV instance: put picks the encoder from the value's runtime
 * type, and each getter decodes one type by key.
 */
package com.lf.power.quick.charge.util;

import com.tencent.mmkv.MMKV;

public class MmkvUtils {
    /**
     * A value that matches none of the listed types, including null, writes nothing.
     */
    public static void put(String key, Object value) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (value instanceof Integer) {
            // For example, put("k", 5) autoboxes to Integer and is stored as int, while put("k",
            // 5L) is stored as long; read it back with the getter of the same type.
            mmkv.encode(key, (int) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (long) value);
        } else if (value instanceof Float) {
            mmkv.encode(key, (float) value);
        } else if (value instanceof Double) {
            mmkv.encode(key, (double) value);
        } else if (value instanceof Boolean) {
            mmkv.encode(key, (boolean) value);
        } else if (value instanceof String) {
            mmkv.encode(key, (String) value);
        } else if (value instanceof byte[]) {
            mmkv.encode(key, (byte[]) value);
        }
    }

    public static long getLong(String key) {
        MMKV mmkv = MMKV.defaultMMKV();
        // A missing key yields MMKV's default for the type.
        return mmkv.decodeLong(key);
    }
    public static int getInt(String key) {
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeInt(key);
    }
    public static String getString(String key){
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeString(key);
    }


    public static boolean getBoolean(String key){
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeBool(key);
    }

    public static boolean getBooleanOrFalse(String key) {
        MMKV mmkv = MMKV.defaultMMKV();
        // Unlike getBoolean, this passes the false default explicitly.
        return mmkv.decodeBool(key, false);
    }
}
