/*
 * Shows a phone-cooling home screen. SettingsManager's minTemp is drawn as a number, a circular
 * progress ring and a tip line. The cooling button passes the launch of WSPhoneCoolingActivity to
 * loadGgInterstitial as a callback. Both initViews and onResume call refreshTemperature and then
 * updateCoolButtonStyle, so the values are redrawn each time the screen resumes. The ring, label
 * and button colors depend on the start_cooling_time timestamp in MMKV: the blue-toned set applies
 * within 30 minutes of it, and the orange set applies otherwise.
 */
package com.lf.power.quick.charge.ui.phonecool

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lf.power.quick.R
import com.lf.power.quick.charge.agreement.SettingsManager
import com.lf.power.quick.charge.config.loadGgInterstitial
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ViewClickHelper
import com.lf.power.quick.charge.view.CircleProgressView
import java.util.Date

class WSPhoneCoolingHomeActivity : XTBaseActivity() {

    override fun getLayoutId(): Int {
        // The layout, colors and drawables come from com.lf.power.quick.charge.R, while view IDs
        // come from the imported com.lf.power.quick.R.
        return com.lf.power.quick.charge.R.layout.zh_fragment_phone_cooling
    }

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.rl_cool_top))
        refreshTemperature()

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.tv_to_cooling),object : ViewClickHelper.ClickListener {
            override fun onClick() {
                this@WSPhoneCoolingHomeActivity.loadGgInterstitial {
                    // Request code 300 tags this launch for any result delivered back to this
                    // activity.
                    startActivityForResult(Intent(this@WSPhoneCoolingHomeActivity, WSPhoneCoolingActivity::class.java),300)
                }
            }
        })

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.rl_cool_top),object : ViewClickHelper.ClickListener {
            override fun onClick() {
                finish()
            }
        })
        updateCoolButtonStyle()
    }

    override fun initListener() {

    }

    override fun onResume() {
        super.onResume()
        // The temperature and cooling timestamp are re-read here, so a newer stored value is shown
        // when the screen returns.
        refreshTemperature()
        updateCoolButtonStyle()

    }

    private fun refreshTemperature(){
        findViewById<TextView>(R.id.tv_temp_one).text = SettingsManager.getInstance().minTemp.toInt().toString()
        // The ring gets twice the temperature, while the label truncates with toInt. For example,
        // a minTemp of 38.9 shows 38 but sets the progress to 77.8.
        findViewById<CircleProgressView>(R.id.circle_progress).setProgress((SettingsManager.getInstance().minTemp * 2).toFloat(), true)
        findViewById<TextView>(R.id.tv_tem_tip).text = "当前手机温度${SettingsManager.getInstance().minTemp.toInt()}°，降温可缓解手机发热"
    }

    /**
     * 更新降温样式：距上次开始降温不足 30 分钟时应用浅蓝色样式，否则应用橙色样式
     */
    private fun updateCoolButtonStyle() {
        val lastCoolingTime = MmkvUtils.getLong("start_cooling_time")
        val currentTime = Date().time
        
        // The elapsed milliseconds are compared with 1,800,000 (30 minutes). A start 10 minutes
        // ago gives 600,000, so the blue set applies. A timestamp later than the current time
        // gives a negative difference, which also counts as recent.
        val isRecent = currentTime - lastCoolingTime < 30 * 60 * 1000

        if (isRecent) {
            // 30 分钟内：应用浅蓝色样式
            findViewById<CircleProgressView>(R.id.circle_progress).setBackgroundCircleColor(resources.getColor(com.lf.power.quick.charge.R.color.color_E6EDFE))
            findViewById<CircleProgressView>(R.id.circle_progress).setProgressColor(resources.getColor(com.lf.power.quick.charge.R.color.color_593FFD))
            findViewById<ImageView>(R.id.iv_tem).setImageResource(com.lf.power.quick.charge.R.mipmap.ic_tem_label_green)
            findViewById<TextView>(R.id.tv_temp_one).setTextColor(resources.getColor(com.lf.power.quick.charge.R.color.color_593FFD))
            findViewById<TextView>(R.id.tv_temp_c).setTextColor(resources.getColor(com.lf.power.quick.charge.R.color.color_593FFD))
            findViewById<View>(R.id.tv_to_cooling).setBackgroundResource(com.lf.power.quick.charge.R.drawable.shape_phone_green_22)
        } else {
            findViewById<CircleProgressView>(R.id.circle_progress).setBackgroundCircleColor(resources.getColor(com.lf.power.quick.charge.R.color.color_FEF3E9))
            findViewById<CircleProgressView>(R.id.circle_progress).setProgressColor(resources.getColor(com.lf.power.quick.charge.R.color.color_FA7A48))
            findViewById<ImageView>(R.id.iv_tem).setImageResource(com.lf.power.quick.charge.R.mipmap.ic_tem_label)
            findViewById<TextView>(R.id.tv_temp_one).setTextColor(resources.getColor(com.lf.power.quick.charge.R.color.color_FA7A48))
            findViewById<TextView>(R.id.tv_temp_c).setTextColor(resources.getColor(com.lf.power.quick.charge.R.color.color_FA7A48))

            findViewById<View>(R.id.tv_to_cooling).setBackgroundResource(com.lf.power.quick.charge.R.drawable.shape_phone_22)
        }
    }




}
