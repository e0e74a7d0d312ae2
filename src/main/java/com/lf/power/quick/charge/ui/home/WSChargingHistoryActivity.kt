/*
 * Shows the battery screen with a monthly calendar of charging history. Two BatteryViewModel
 * LiveData streams drive the header. Change events update the percent label and gauge, then rerun
 * the connection observer with the latest connection event, so the remaining-time text follows the
 * newest percent. The rest of initViews runs once: it loads the native view into its container,
 * wires the back button, and fills a seven-column grid with blank cells and the day numbers of the
 * current month.
 */
package com.lf.power.quick.charge.ui.home

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lf.power.quick.R
import com.lf.power.quick.charge.bean.XTBatteryChangeEvent
import com.lf.power.quick.charge.bean.XTBatteryConnectEvent
import com.lf.power.quick.charge.adapter.ChargeHistoryAdapter
import com.lf.power.quick.charge.config.loadGgNative
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.ChargingHistory
import com.lf.power.quick.charge.view.BatteryPower3View
import com.lf.power.quick.charge.vm.BatteryViewModel

import java.util.Calendar
import java.util.Date
import kotlin.math.abs

class WSChargingHistoryActivity : XTBaseActivity() {
    /**
     * -1 means no change event has been seen yet, so the first event with any other value passes
     * the inequality check and fills the views. A connection event arriving before that still uses
     * -1; when connected this gives 101 * 10 / 60 ≈ 16.83 hours.
     */
    private var percent: Int = -1

    private var connected = false

    override fun initViews(savedInstanceState: Bundle?) {

        // Both flags are written as true every time this screen's views are set up.
        MmkvUtils.put("isFirst", true)
        MmkvUtils.put("isFirst1", true)

        StatusBarUtil.setStatusBarPadding(
            this,
            findViewById<ConstraintLayout>(R.id.rl_top)
        )
        StatusBarUtil.setTranslucent(this)

        val viewModel =
            ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        // Assumes 10 minutes per percent. The text is rebuilt on a connection event, using the last
        // percent seen, and again from the last connection event when the percent changes. E.g.
        // charging at 70%: 30 * 10 / 60 = 5.0 → "5小时0分钟"; on battery at 45%: 450 / 60 = 7.5 →
        // "7小时30分钟".
        val connectObserver =
            object : Observer<XTBatteryConnectEvent> {
                override fun onChanged(event: XTBatteryConnectEvent) {
                    connected = event.isConnected
                    if (connected) {
                        if (percent == 100) {
                            findViewById<TextView>(R.id.tv_time).text = "已充满"
                        } else {
                            val time = (100 - percent) * 10.0f / 60
                            findViewById<TextView>(R.id.tv_time).text =
                                "预计需要" + formatHoursMinutes(time) + "充满"
                        }
                    } else {
                        if (percent == 100) {
                            findViewById<TextView>(R.id.tv_time).text = "已充满"
                        } else {
                            val time = percent * 10.0f / 60
                            findViewById<TextView>(R.id.tv_time).text =
                                "预计可用" + formatHoursMinutes(time)
                        }
                    }
                }
            }
        // This observer is registered before the change observer, which also calls it directly.
        // LiveData delivers any value it already holds once the activity starts, so an existing
        // connection state is shown without waiting for a new event.
        viewModel.batteryConnectData.observe(this, connectObserver)
        viewModel.batteryChangeData.observe(this,
            object : Observer<XTBatteryChangeEvent> {
                override fun onChanged(data: XTBatteryChangeEvent) {
                    // Repeated events with the same percent are ignored, so neither the gauge nor
                    // the time text is rebuilt.
                    if (percent != data.percent) {
                        percent = data.percent
                        findViewById<TextView>(R.id.tv_percent).text = "$percent%"
                        findViewById<BatteryPower3View>(R.id.battery3).setProgress(percent)
                        // If no connection event has been posted yet, value is null and the time
                        // text stays unchanged until one arrives.
                        viewModel.batteryConnectData.value?.let { connectObserver.onChanged(it) }
                    }
                }
            })


        loadGgNative(findViewById<FrameLayout>(R.id.fl_a_conta))


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val recycler = findViewById<RecyclerView>(R.id.recycle_view)
        // Seven columns, one per weekday; the blank cells added below make Sunday the first
        // column.
        recycler.layoutManager = GridLayoutManager(this, 7)
        val adapter = ChargeHistoryAdapter().apply {
            recycler.adapter = this
        }

        // 当前日期信息
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // The header below counts every history entry whose timestamp formats to the same yyyyMM
        // as now, so the same month of another year is excluded; it counts entries, not distinct
        // days.
        val currentMonth =
            calendar.get(Calendar.MONTH) + 1 // 月份从0开始，所以要加1
        // 显示本月健康充电天数
        findViewById<TextView>(R.id.tv_month).text =
            "${currentMonth}月健康充电${ChargingHistory.loadHistory().count { ChargingHistory.formatTimestamp(it, "yyyyMM") == ChargingHistory.formatDate(calendar.time, "yyyyMM") }}天"
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        // 定位到本月第一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
        val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

        // 创建数据源
        val calendarData = mutableListOf<Int?>()

        // 添加空白天数

        for (i in 0..firstDayOfWeek - 1) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and index 0 is skipped, so
            // firstDayOfWeek - 1 blanks of -1 are added. A month starting on Wednesday (4) gets 3
            // blanks and one starting on Sunday gets none, which puts day 1 under its weekday
            // column.
            if (i > 0) {
                calendarData.add(-1)
            }
        }


        // 添加日期到列表
        for (i in 1..daysInMonth) {
            calendarData.add(i)
        }
        // The list holds no nulls, so filterNotNull only turns it into a List<Int>. The adapter
        // receives -1 for blank cells and 1 through daysInMonth for days.
        adapter.setList(calendarData.filterNotNull())
    }

    /**
     * Turns decimal hours into the text used by the time label; e.g. at 90% charging, 1.6667 gives
     * 1 hour and round(0.6667 * 60) = 40 minutes, "1小时40分钟".
     */
    private fun formatHoursMinutes(decimalTime: Float): String {
        // Hours are truncated; minutes are rounded, since the float math gives e.g. 9.99… for 10.
        // abs prints a negative duration without minus signs.
        val hours = decimalTime.toInt() // 获取整数部分作为小时
        val minutes = Math.round((decimalTime - hours) * 60) // 获取小数部分并转换为分钟
        return "${abs(hours)}小时${abs(minutes)}分钟"
    }


    override fun getLayoutId() = com.lf.power.quick.charge.R.layout.zh_activity_charging_history
    /**
     * No extra listeners here; the only click handler, on the back button, is set in initViews.
     */
    override fun initListener() {}




}
