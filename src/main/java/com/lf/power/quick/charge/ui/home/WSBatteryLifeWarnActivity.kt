/*
 * Shows a battery life warning screen that sets two MMKV flags each time it is created and loads
 * native content into fl_a_conta. The back icon closes the screen. A debounced tap on tv_jiance
 * calls loadGgVideo, and only the block passed to it opens WSBatteryHealthyActivity and closes
 * this screen.
 */
package com.lf.power.quick.charge.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.config.loadGgNative
import com.lf.power.quick.charge.config.loadGgVideo
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.ViewClickHelper

import kotlinx.android.synthetic.main.zh_activity_battery_life_warn.*

class WSBatteryLifeWarnActivity : XTBaseActivity() {
    override fun getLayoutId(): Int = R.layout.zh_activity_battery_life_warn

    override fun initViews(savedInstanceState: Bundle?) {
        // Both flags are written as true on every creation of this screen, whatever their earlier
        // values.
        MmkvUtils.put("isFirst", true)
        MmkvUtils.put("isFirst1", true)
        StatusBarUtil.setStatusBarPadding(this,rl_top)
        StatusBarUtil.setTranslucent(this)
        loadGgNative(fl_a_conta)
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        ViewClickHelper.setOnClickDebounced(tv_jiance,object : ViewClickHelper.ClickListener{
            override fun onClick() {
                // Navigation sits inside the block handed to loadGgVideo, so the health screen
                // opens only if that block is invoked.
                this@WSBatteryLifeWarnActivity.loadGgVideo {
                    startActivity(
                        Intent(
                            this@WSBatteryLifeWarnActivity,
                            WSBatteryHealthyActivity::class.java
                        )
                    )
                    // Finishing after the start takes this warning screen off the back stack, so
                    // pressing back on the health screen does not return here.
                    finish()
                }
            }
        })
    }

    override fun initListener() {
    }
}
