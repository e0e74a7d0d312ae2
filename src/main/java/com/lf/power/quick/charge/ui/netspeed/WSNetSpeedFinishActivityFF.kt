/*
 * Shows the result of one speed test passed in through the intent. It gives the header padding for
 * the status bar and light status bar text, then copies the record's fields into the text views.
 */
package com.lf.power.quick.charge.ui.netspeed

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.ui.netspeed.bean.NetSpeedRecord
import com.lf.power.quick.charge.util.StatusBarUtil
import kotlinx.android.synthetic.main.cs_activity_net_speed_finish.*
import java.io.Serializable

class WSNetSpeedFinishActivityFF : XTBaseActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this,rl_main_top)
        val barConfig = ImmersionBar.with(this)
        barConfig
            .statusBarDarkFont(false)
        barConfig.init()
        // The sender must use this exact key. If the extra is missing, the views keep their layout
        // defaults.
        bindRecord(intent.getSerializableExtra("netspeetbean"))
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initListener() {

    }

    override fun getLayoutId(): Int {
        return R.layout.cs_activity_net_speed_finish
    }

    private fun bindRecord(serializable: Serializable?) {
        if (serializable == null) {
            return
        }
        // Any Serializable that is not a NetSpeedRecord makes this cast throw.
        val record = serializable as NetSpeedRecord
        tv_wifi_name.text = record.wifiName
        tv_down_speed.text = record.downSpeed
        tv_up_speed.text = record.upSpeed
        tv_nds.text = record.nds
        tv_create_time.text = record.createTime
        tv_device_model.text = record.deviceName
    }

}
