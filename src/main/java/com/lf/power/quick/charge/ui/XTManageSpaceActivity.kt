/*
 * An empty screen that only inflates zh_activity_manage_space through the base activity; it sets
 * up no views or listeners.
 */
package com.lf.power.quick.charge.ui

import android.os.Bundle
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.base.XTBaseActivity

class XTManageSpaceActivity : XTBaseActivity() {
    override fun getLayoutId() = R.layout.zh_activity_manage_space

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun initListener() {

    }
}
