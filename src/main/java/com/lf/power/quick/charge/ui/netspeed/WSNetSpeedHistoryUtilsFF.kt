package com.lf.power.quick.charge.ui.netspeed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lf.power.quick.charge.ui.netspeed.bean.SJNetSpeedBeanFF
import com.lf.power.quick.charge.util.SpHelper
import java.lang.reflect.Type

object WSNetSpeedHistoryUtilsFF {

    //添加
    fun addNetSpeed(bean: SJNetSpeedBeanFF) {
        val historyList = getHistoryList()
        if (historyList.size >= 20) {
            historyList.removeAt(historyList.size - 1)
            historyList.add(0, bean)
        } else {
            historyList.add(0, bean)
        }
        val jsonString = Gson().toJson(historyList)
        SpHelper.put("net_speed_history_list", jsonString)
    }

    //获取所有保存
    fun getHistoryList(): MutableList<SJNetSpeedBeanFF> {
        val string = SpHelper.getString("net_speed_history_list")
        if (string.isNullOrEmpty()) return ArrayList()
        val listType: Type = object : TypeToken<MutableList<SJNetSpeedBeanFF>>() {}.type
        val infos: MutableList<SJNetSpeedBeanFF>? = Gson().fromJson(string, listType)
        return if (infos.isNullOrEmpty()) ArrayList() else infos
    }

    //清空
    fun removeAll() {
        SpHelper.put("net_speed_history_list", "")
    }
}
