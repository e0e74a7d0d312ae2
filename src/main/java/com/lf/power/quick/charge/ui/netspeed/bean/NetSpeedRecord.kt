/*
 * A plain mutable record of one speed test, Serializable and stored as JSON by NetSpeedHistory;
 * speeds and times are kept as ready-made strings.
 */
package com.lf.power.quick.charge.ui.netspeed.bean

import java.io.Serializable

class NetSpeedRecord : Serializable {
    /** WIFI名称 */
    var wifiName: String? = ""
    /** 设备名称  */
    var deviceName = ""
    /** 下载速度  */
    var downSpeed = ""
    /** 上传速度  */
    var upSpeed = ""
    /** 延迟  */
    var nds = ""
    /** 创建时间  */
    var createTime = ""
}
