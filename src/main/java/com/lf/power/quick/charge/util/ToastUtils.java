package com.lf.power.quick.charge.util;

import android.widget.Toast;

import com.lf.power.quick.charge.app.XTMyApplication;

/**
 * Toast统一管理类
 */
public final class ToastUtils {

    /**
     * Uses the value of XTMyApplication.Companion.getCONTEXT() as the Context, so no Activity is
     * needed.
     */
    public static void showShort(String msg) {
        Toast.makeText(XTMyApplication.Companion.getCONTEXT(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(XTMyApplication.Companion.getCONTEXT(), msg, Toast.LENGTH_LONG).show();
    }
}
