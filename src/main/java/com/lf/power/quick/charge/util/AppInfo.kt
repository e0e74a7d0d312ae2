package com.lf.power.quick.charge.util

import com.lf.power.quick.charge.app.XTMyApplication

object AppInfo {

    /** The manifest's versionName, or "" when it can't be read. */
    fun getVersionName(): String {
        val context = XTMyApplication.CONTEXT
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
