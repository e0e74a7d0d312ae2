package com.lf.power.quick.charge.bean

/**
 * One reading of the system battery broadcast: level in percent, BatteryManager health code,
 * voltage as display text and temperature in °C.
 */
data class XTBatteryChangeEvent(
    val percent: Int,
    val batteryHealth: Int,
    val batteryVoltage: String,
    val batteryTem: Float
)
