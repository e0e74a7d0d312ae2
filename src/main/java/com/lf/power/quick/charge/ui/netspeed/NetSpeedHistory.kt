/*
 * Keeps speed-test results as one Gson JSON list under a single MMKV key, read and rewritten whole
 * on each save. clearRecords stores an empty string, which getRecords returns as an empty list.
 */
package com.lf.power.quick.charge.ui.netspeed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lf.power.quick.charge.ui.netspeed.bean.NetSpeedRecord
import com.lf.power.quick.charge.util.MmkvUtils

object NetSpeedHistory {

    fun saveRecord(bean: NetSpeedRecord) {
        val list = getRecords()
        // Keep at most 20 records, newest first
        if (list.size >= 20) {
            // Dropping the oldest (last) entry first keeps 20 stored at 20 after the prepend.
            list.removeAt(list.size - 1)
            list.add(0, bean)
        } else {
            list.add(0, bean)
        }
        val json = Gson().toJson(list)
        MmkvUtils.put("net_speed_history_list", json)
    }

    fun getRecords(): MutableList<NetSpeedRecord> {
        val json = MmkvUtils.getString("net_speed_history_list")
        if (json.isNullOrEmpty()) return ArrayList()
        val list = Gson().fromJson<List<NetSpeedRecord>>(json, object : TypeToken<List<NetSpeedRecord>>() {}.type)
        return if (list.isNullOrEmpty()) ArrayList() else list.toMutableList()
    }

    fun clearRecords() {
        MmkvUtils.put("net_speed_history_list", "")
    }
}
