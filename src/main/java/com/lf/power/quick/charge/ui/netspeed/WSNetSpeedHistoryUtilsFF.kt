/*
 * Keeps up to 20 net speed records, newest first, as one Gson JSON string stored through MmkvUtils
 * under a single key. Every add reads the whole list, changes it and writes it all back.
 */
package com.lf.power.quick.charge.ui.netspeed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lf.power.quick.charge.ui.netspeed.bean.NetSpeedRecord
import com.lf.power.quick.charge.util.MmkvUtils
import java.lang.reflect.Type

object WSNetSpeedHistoryUtilsFF {

    //添加
    fun addNetSpeed(bean: NetSpeedRecord) {
        val historyList = getHistoryList()
        // At the 20-record cap, the last (oldest) entry is dropped before the new one goes in
        // front, so a full list of 20 stays at 20.
        if (historyList.size >= 20) {
            historyList.removeAt(historyList.size - 1)
            historyList.add(0, bean)
        } else {
            historyList.add(0, bean)
        }
        val jsonString = Gson().toJson(historyList)
        MmkvUtils.put("net_speed_history_list", jsonString)
    }

    //获取所有保存
    fun getHistoryList(): MutableList<NetSpeedRecord> {
        val string = MmkvUtils.getString("net_speed_history_list")
        // Missing or empty storage (as after removeAll) returns a new empty list. A JSON parse
        // that yields null or an empty list does the same, so callers can add to the result.
        if (string.isNullOrEmpty()) return ArrayList()
        val listType: Type = object : TypeToken<MutableList<NetSpeedRecord>>() {}.type
        val infos: MutableList<NetSpeedRecord>? = Gson().fromJson(string, listType)
        return if (infos.isNullOrEmpty()) ArrayList() else infos
    }

    //清空
    fun removeAll() {
        MmkvUtils.put("net_speed_history_list", "")
    }
}
