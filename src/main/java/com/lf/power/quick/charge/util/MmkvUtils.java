package com.lf.power.quick.charge.util;

import com.tencent.mmkv.MMKV;

public class MmkvUtils {
    /**
     * Stores under the boxed value's type in the default MMKV instance; null or any other type is
     * not stored.
     */
    public static void put(String objName, Object obj) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (obj instanceof Integer) {
            mmkv.encode(objName, (int) obj);
        } else if (obj instanceof Long) {
            mmkv.encode(objName, (long) obj);
        } else if (obj instanceof Float) {
            mmkv.encode(objName, (float) obj);
        } else if (obj instanceof Double) {
            mmkv.encode(objName, (double) obj);
        } else if (obj instanceof Boolean) {
            mmkv.encode(objName, (boolean) obj);
        } else if (obj instanceof String) {
            mmkv.encode(objName, (String) obj);
        } else if (obj instanceof byte[]) {
            mmkv.encode(objName, (byte[]) obj);
        }
    }

    /**
     * A missing key reads as MMKV's default, 0 here.
     */
    public static long getLong(String objName) {
        MMKV mmkv = MMKV.defaultMMKV();
        long result = mmkv.decodeLong(objName);
        return result;
    }
    public static int getInt(String objName) {
        MMKV mmkv = MMKV.defaultMMKV();
        int result = mmkv.decodeInt(objName);
        return result;
    }
    /**
     * Can return null when the key is absent.
     */
    public static String getString(String objName){
        MMKV mmkv = MMKV.defaultMMKV();
        String result = mmkv.decodeString(objName);
        return result;
    }


    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(String objName){
        MMKV mmkv = MMKV.defaultMMKV();
        boolean result = mmkv.decodeBool(objName);
        return result;
    }

    /**
     * Same as getBoolean, with the false default passed explicitly.
     */
    public static boolean getBooleanOrFalse(String objName) {
        MMKV mmkv = MMKV.defaultMMKV();
        boolean result = mmkv.decodeBool(objName, false);
        return result;
    }
}
