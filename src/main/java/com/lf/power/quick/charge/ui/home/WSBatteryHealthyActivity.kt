/*
 * Shows a battery status screen fed by two BatteryViewModel LiveData streams, both observed from
 * initViews. The connect stream sets the charging flag and the charging/discharging wording, while
 * the change stream stores the percent and fills in health, charge count, voltage, temperature and
 * current. The two observers share isCharging and percent, so each one's label uses the latest
 * value the other has written.
 */
package com.lf.power.quick.charge.ui.home

import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.config.loadGgNative
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.vm.BatteryViewModel

import kotlinx.android.synthetic.main.zh_activity_battery_healthy.*

import kotlin.math.abs

class WSBatteryHealthyActivity : XTBaseActivity() {
    /**
     * Written only by the connect observer and read by the change observer; it stays false until
     * the first connect event, so any earlier percent label uses the discharging wording.
     */
    private var isCharging: Boolean = false

    // Last battery percent shown; -1 until the first change event arrives
    private var percent: Int = -1

    override fun getLayoutId(): Int = R.layout.zh_activity_battery_healthy

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this,rl_top)
        StatusBarUtil.setTranslucent(this)
        val batteryViewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        batteryViewModel.connectLiveData().observe(this) {
            isCharging = if (it.isConnected) {
                // Shows the percent last stored by the change observer below, which stays -1 until
                // its first event; that observer rewrites the label when the percent arrives or changes.
                tv_percent.text = "正在充电：${percent}%"
                tv_charging_way.text = "充电中"
                true
            }else{
                tv_percent.text = "正在放电：${percent}%"
                tv_charging_way.text = "放电中"
                false
            }
        }
        batteryViewModel.changeLiveData().observe(this) {
            // Every field below refreshes only when the percent changes. For example, if the
            // percent stays at 50 while the temperature goes from 30 to 32, the screen keeps
            // showing 30.
            if(percent != it.percent){
                percent = it.percent
                tv_percent.text = if (isCharging) "正在充电：${percent}%" else "正在放电：${percent}%"
                // GOOD maps to 优秀 and COLD maps to 良好, both with the primary background. Every
                // other health code falls through to 较差 with the red background and icon.
                if (it.batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                    tv_health.text = "优秀"
                    tv_healthy_state.text = "优秀"
                    ll_health.setBackgroundResource(R.drawable.shape_primary_r8)
                    iv_healthy.setImageResource(R.mipmap.iv_battery_healthy_zan)
                } else if (it.batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                    tv_health.text = "良好"
                    tv_healthy_state.text = "良好"
                    ll_health.setBackgroundResource(R.drawable.shape_primary_r8)
                    iv_healthy.setImageResource(R.mipmap.iv_battery_healthy_zan)
                } else {
                    tv_health.text = "较差"
                    tv_healthy_state.text = "较差"
                    ll_health.setBackgroundResource(R.drawable.shape_healthy_red)
                    iv_healthy.setImageResource(R.mipmap.iv_battery_healthy_zan_red)
                }
                // The count is read again from MMKV on each refresh under this key; this screen
                // never writes it.
                tv_charging_count.text = "${MmkvUtils.getInt("open_power_charging_count")}次"
                tv_voltage.text = it.batteryVoltage
                tv_temp.text = "${it.batteryTem}°C"
                val batteryManager = getSystemService(BATTERY_SERVICE) as BatteryManager?
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val batteryCurrent = batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                    // CURRENT_NOW is reported in microamperes, and the Long division by 1000
                    // truncates it to mA before abs drops the sign. For example, -1234567 becomes
                    // -1234 and is shown as 1234mA.
                    tv_electricity.text = "${abs(batteryCurrent / 1000)}mA"
                }
            }
        }
        loadGgNative(fl_a_conta)
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initListener() {
    }
}
