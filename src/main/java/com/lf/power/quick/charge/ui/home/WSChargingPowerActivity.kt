/*
 * Shows the live charging screen and closes with result code 401 when the charger is disconnected,
 * the back icon is tapped or back is pressed. Each battery change event updates the percent label
 * and the wave gauge. Below 100 it shows the time to full at 10 minutes per percent, with the unit
 * characters drawn at 14dp; at 100 it shows a full-charge message instead. Each event also stores
 * the percent through ChargingHistory.recordCharge, and a counter in MMKV goes up each time the
 * views are set up.
 */
package com.lf.power.quick.charge.ui.home

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.lf.power.quick.R
import com.lf.power.quick.charge.bean.XTBatteryChangeEvent
import com.lf.power.quick.charge.bean.XTBatteryConnectEvent
import com.lf.power.quick.charge.agreement.SettingsManager
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.ChargingHistory
import com.lf.power.quick.charge.view.WaveProgress
import com.lf.power.quick.charge.vm.BatteryViewModel

import kotlin.math.abs

class WSChargingPowerActivity : XTBaseActivity() {
    override fun initViews(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // The result is set before finish so the caller receives 401.
            setResult(401, Intent())
            finish()
        }

        StatusBarUtil.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_battery))
        // This is a read-then-write increment, so the stored count goes up by one each time
        // initViews runs.
        MmkvUtils.put("open_power_charging_count", MmkvUtils.getInt("open_power_charging_count") + 1)


        val viewModel =
            ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        viewModel.batteryConnectData.observe(
            this,
            object : Observer<XTBatteryConnectEvent> {
                override fun onChanged(event: XTBatteryConnectEvent) {
                    // LiveData also hands over a value it already holds when the activity starts,
                    // so if the latest stored event is a disconnect, opening this screen closes it
                    // at once.
                    if (!event.isConnected) {
                        setResult(401, Intent())
                        finish()
                    }

                }
            })
        viewModel.batteryChangeData.observe(
            this,
            object : Observer<XTBatteryChangeEvent> {
                override fun onChanged(data: XTBatteryChangeEvent) {
                    val tempPercent = data.percent
                    findViewById<TextView>(R.id.tv_electricity).text = "${data.percent}%"
                    findViewById<WaveProgress>(R.id.main_wp).setValue(data.percent.toFloat())
                    findViewById<WaveProgress>(R.id.main_wp).setMaxValue(100f)
                    // At 100 the time label is hidden instead of formatted. Any other percent p
                    // gives (100 - p) * 10 / 60 hours; e.g. 70% gives 5.0 and the text "5小时0分钟".
                    if (tempPercent != 100) {
                        val time: Float = (100 - tempPercent) * 10.0f / 60
                        // The 0 flag keeps formatDurationOf from changing the alert level.
                        val formattedText = formatDurationOf(time, 0);
                        val spannableString = SpannableString(formattedText)
                        // The spans cover only the unit characters. In "5小时0分钟", 小 is at 1 and 时
                        // at 2, giving the span 1 to 3; 分 is at 4 and 钟 at 5, giving 4 to 6. The
                        // end index is exclusive, hence the + 1, and the true argument makes 14 a
                        // dip size while the digits keep the TextView's own size.
                        val hourStart = formattedText.indexOf("小")
                        val hourEnd = formattedText.indexOf("时")
                        spannableString.setSpan(
                            AbsoluteSizeSpan(
                                14,
                                true
                            ), hourStart, hourEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        val minuteStart = formattedText.indexOf("分")
                        val minuteEnd = formattedText.indexOf("钟")
                        spannableString.setSpan(
                            AbsoluteSizeSpan(
                                14,
                                true
                            ), minuteStart, minuteEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        findViewById<TextView>(R.id.tv_available_time).text =
                            spannableString
                        findViewById<TextView>(R.id.tv_available_time).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tv_tip).text = "充电预估"

                    } else {
                        findViewById<TextView>(R.id.tv_available_time).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.tv_tip).text = "已充满"
                    }

                    // This runs on every change event, including repeats of the same percent, and
                    // stamps each record with the current wall-clock time.
                    ChargingHistory.recordCharge(System.currentTimeMillis(), data.percent)
                }
            })
    }

    /**
     * Returns truncated hours and rounded minutes as Chinese text. When isSetAlarmTime is 1, it
     * also stores the raw decimal hours as the alert level through SettingsManager.
     */
    private fun formatDurationOf(hours: Float, isSetAlarmTime: Int): String {
        val hour = hours.toInt() // Get the hour part
        val minutes =
            Math.round((hours - hour) * 60) // Get the minutes part
        if (isSetAlarmTime == 1) {
            SettingsManager.getInstance()
                .setAlertLevel(hours)
        }
        // Hours are truncated; minutes are rounded, since the float math gives e.g. 49.99… for 50
        // at 83%. abs drops the sign of a negative duration.
        return "" + abs(hour) + "小时" + abs(minutes) + "分钟"
    }

    /**
     * The 401 result is set before finish, as on the back icon and the disconnect path, so every
     * exit reports the same code.
     */
    override fun onBackPressed() {

        setResult(401, Intent())
        finish()
        super.onBackPressed()

    }

    override fun getLayoutId() = com.lf.power.quick.charge.R.layout.zh_activity_charging_power
    /**
     * No listeners beyond those set in initViews.
     */
    override fun initListener() {}
}
