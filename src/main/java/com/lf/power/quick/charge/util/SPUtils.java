/*
 * Keeps one SPUtils per preferences file name, each wrapping SharedPreferences opened from the
 * application context, with string and boolean reads and writes. Null or blank names share the
 * "LRSPUtils" file. Each write chooses between apply, which updates memory and persists in the
 * background, and commit, which writes synchronously on the calling thread.
 */
package com.lf.power.quick.charge.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lf.power.quick.charge.app.XTMyApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * sp存储工具类
 */

public final class

SPUtils {

    private SharedPreferences prefs;

    /**
     * A concurrent map lets the lock-free first lookup in getInstance read safely while another
     * thread inserts.
     */
    private final static Map<String, SPUtils> instances = new ConcurrentHashMap<>();

    public static SPUtils getInstance() {
        return getInstance("", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String spName) {
        return getInstance(spName, Context.MODE_PRIVATE);
    }

    /**
     * mode is used only when a name's instance is first created; later calls with that name return
     * the cached instance whatever mode they pass.
     */
    public static SPUtils getInstance(String spName, int mode) {
        // For example, getInstance(), getInstance(null) and getInstance("  ") all resolve to the
        // same "LRSPUtils" instance.
        if (isSpace(spName)) {
            spName = "LRSPUtils";
        }

        SPUtils spUtils = instances.get(spName);
        if (spUtils == null) {
            synchronized (SPUtils.class) {
                // Re-checked under the lock so two threads racing on a new name do not both create
                // and store an instance.
                spUtils = instances.get(spName);
                if (spUtils == null) {
                    spUtils = new SPUtils(spName, mode);
                    instances.put(spName, spUtils);
                }
            }
        }
        return spUtils;
    }

    private SPUtils(String spName, int mode) {

        // Takes its Context from XTMyApplication.Companion.getCONTEXT().
        prefs = XTMyApplication.Companion.getCONTEXT().getSharedPreferences(spName, mode);
    }

    public void putString(@NonNull String key, @NonNull String value) {
        putString(key, value, false);
    }

    public void putString(@NonNull String key, @NonNull String value, boolean isCommit) {
        if (isCommit) {
            // commit blocks until the write reaches disk; apply returns at once.
            prefs.edit().putString(key, value).commit();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    @Nullable
    public String getString(@NonNull String key) {
        // A missing key yields "" here, not null.
        return getString(key, "");
    }

    public String getString(@NonNull String key, @NonNull String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putBoolean(@NonNull String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(@NonNull String key, boolean value, boolean isCommit) {
        if (isCommit) {
            prefs.edit().putBoolean(key, value).commit();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }


    /**
     * True for null, "" or text made only of whitespace, such as "\t "; false as soon as any
     * character, as in " a", is not whitespace.
     */
    private static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
