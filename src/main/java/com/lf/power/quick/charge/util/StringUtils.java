/*
 * Null-safe emptiness test: true for null or zero-length text, false for whitespace.
 */
package com.lf.power.quick.charge.util;

public final class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
