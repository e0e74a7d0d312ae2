/*
 * Shows an about screen whose back button closes it, whose header sits below a translucent status
 * bar, and whose title and version label are filled in as the screen is set up.
 */
package com.lf.power.quick.charge.ui.mine

import android.os.Bundle
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.AppInfo
import com.lf.power.quick.charge.util.StatusBarUtil
import kotlinx.android.synthetic.main.zh_activity_about_us.*

class WSAboutUsActivity : XTBaseActivity() {
    override fun initViews(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initListener() {
        StatusBarUtil.applyTopMargin(this,rl_top)
        StatusBarUtil.setTranslucent(this)
        tv_title.text= "关于我们"
        // The version name gets a leading V, so a version name of 1.4.2 is shown as V1.4.2.
        tv_version.text = "V${AppInfo.getVersionName()}"
    }

    override fun getLayoutId(): Int {
        return R.layout.zh_activity_about_us
    }
}
