/*
 * Shows a completion screen after a phone-maintenance task and sets its header title from the
 * integer "from_statu" intent extra. It also offers three debounced shortcuts that each run
 * checkPermission with storagePermissions and only open their target screen inside the success
 * callback. getLayoutId supplies the layout, initViews does all the setup and initListener is left
 * empty.
 */
package com.lf.power.quick.charge.ui.clean

import android.os.Bundle
import android.widget.RelativeLayout
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.checkPermission
import com.lf.power.quick.charge.config.storagePermissions
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ViewClickHelper
import kotlinx.android.synthetic.main.yh_activity_activity_finish.*
import org.jetbrains.anko.startActivity

class WSFinishActivity : XTBaseActivity() {
    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.yh_activity_activity_finish
    }

    override fun initListener() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val rlComTitle = findViewById<RelativeLayout>(R.id.rl_com_title)
        StatusBarUtil.setStatusBarPadding(this, rlComTitle)
        StatusBarUtil.setTranslucent(this, false)

        // When the extra is missing, the value defaults to 1, which gives the first title. Any
        // value outside 1–5 falls to the else branch, which shows the same title as case 4.
        var fromStatu = intent.getIntExtra("from_statu", 1)
        when (fromStatu) {
            1 -> {
                tv_common_title.text = "手机优化完成"
            }

            2 -> {
                tv_common_title.text = "垃圾清理完成"
            }

            3 -> {
                tv_common_title.text = "手机加速完成"
            }

            4 -> {
                tv_common_title.text = "电池修复完成"
            }

            5 -> {
                tv_common_title.text = "微信专清完成"
            }

            else -> {
                tv_common_title.text = "电池修复完成"
            }
        }

        // The back arrow only closes this screen and starts nothing else.
        iv_com_back.setOnClickListener {
            finish()
        }

        ViewClickHelper.setOnClickDebounced(ll_sdql, object : ViewClickHelper.ClickListener {
            override fun onClick() {
                // The deep-clear shortcut also finishes this screen after launching, so it is not
                // left on the back stack. The other two shortcuts keep it there.
                this@WSFinishActivity.checkPermission(storagePermissions) { //成功后处理的业务
                    startActivity<WSDeepClearActivity>()
                    finish()
                }
            }
        })

        ViewClickHelper.setOnClickDebounced(ll_dspzq, object : ViewClickHelper.ClickListener {
            override fun onClick() {
                this@WSFinishActivity.checkPermission(storagePermissions) { //成功后处理的业务
                    // Both media shortcuts open WSVideoPhotoActivity and differ only in the
                    // "file_type" extra: 3 here and 2 below.
                    startActivity<WSVideoPhotoActivity>("file_type" to 3)
                }
            }
        })

        ViewClickHelper.setOnClickDebounced(ll_tpzq, object : ViewClickHelper.ClickListener {
            override fun onClick() {
                this@WSFinishActivity.checkPermission(storagePermissions) { //成功后处理的业务
                    startActivity<WSVideoPhotoActivity>("file_type" to 2)
                }
            }
        })

    }

}
