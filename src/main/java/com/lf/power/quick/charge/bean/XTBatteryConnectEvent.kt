package com.lf.power.quick.charge.bean

/** Whether a charger is plugged in. */
data class XTBatteryConnectEvent(val isConnected: Boolean)
