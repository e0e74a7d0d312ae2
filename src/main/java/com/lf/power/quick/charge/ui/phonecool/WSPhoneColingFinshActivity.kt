/*
 * Result screen for a phone-cooling run, driven by the int extra "type". A value of 0 shows the
 * nothing-to-optimize text and image and hides the tip. Any other value shows a cooled-by message,
 * recomputed on each battery update from BatteryViewModel. A FrameLayout container is passed to
 * loadGgNative.
 */
package com.lf.power.quick.charge.ui.phonecool

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.lf.power.quick.R
import com.lf.power.quick.charge.agreement.SettingsManager
import com.lf.power.quick.charge.bean.XTBatteryChangeEvent
import com.lf.power.quick.charge.config.loadGgNative
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.vm.BatteryViewModel
import java.util.Random

class WSPhoneColingFinshActivity : XTBaseActivity() {
    override fun getLayoutId() = com.lf.power.quick.charge.R.layout.zh_activity_phone_coling_finish

    override fun initViews(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtil.setStatusBarPadding(this, rlTop)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        if (intent.getIntExtra("type", 0) == 0) {
            findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_tem).text = "无可优化项目，稍后再来吧～"
            findViewById<ImageView>(R.id.iv_tip).setImageResource(com.lf.power.quick.charge.R.mipmap.iv_coling_finish_one)
        }

        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)

        viewModel.batteryLiveData().observe(
            this,
            object : androidx.lifecycle.Observer<XTBatteryChangeEvent?> {
                override fun onChanged(event: XTBatteryChangeEvent?) {
                    // Starting at 0 means temperatures below 30 report 0 degrees cooled.
                    var cooledDegrees = 0;

                    if (intent.getIntExtra("type", 0) != 0) {

                        // The temperature comes from SettingsManager's minTemp, not from the
                        // event.
                        val temperature = SettingsManager.getInstance().minTemp.toInt()

                        // nextInt(2) returns 0 or 1, so 30–40 gives 1 or 2 degrees and above 40
                        // gives 4 or 5, e.g. 42 with a draw of 1 shows 5.
                        if (temperature in 30..40) {
                            cooledDegrees = Random().nextInt(2) + 1
                        } else if (temperature > 40) {
                            cooledDegrees = Random().nextInt(2) + 4
                        }

                        // This text is rewritten on every battery event, so the random figure can
                        // change while the screen is open.
                        findViewById<TextView>(R.id.tv_tem).text = "成功降温${cooledDegrees}°C"

                    }
                }
            })

        val flAdContainer = findViewById<FrameLayout>(R.id.fl_container_complte)

        loadGgNative(flAdContainer);

    }

    override fun initListener() {
    }
}
