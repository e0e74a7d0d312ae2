/*
 * Reads the saved theme style id from default MMKV, falling back to AppTheme.
 */
package com.lf.power.quick.charge.config

import com.lf.power.quick.charge.R
import com.tencent.mmkv.MMKV

fun getTheme(): Int {
    val mmkv = MMKV.defaultMMKV()
    return mmkv.getInt("theme", R.style.AppTheme)
}
