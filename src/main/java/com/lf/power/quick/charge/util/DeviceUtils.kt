package com.lf.power.quick.charge.util

import android.os.Build

object DeviceUtils {

    fun getDeviceName(): String = Build.MODEL ?: ""

    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    /** The app reads no device identifier, so the IMEI is always empty. */
    fun getImei(): String = ""
}
