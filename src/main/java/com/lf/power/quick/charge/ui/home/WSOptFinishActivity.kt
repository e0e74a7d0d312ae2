/*
 * Shows a completion screen with a native ad and two links. Each link shows an interstitial
 * through loadGgInterstitial. In its callback, it opens either the charging history or the phone
 * detail screen with request 888, then finishes this one. Link clicks go through
 * setOnClickDebounced, and a result for request 888 reloads the native ad through loadAdContainer.
 */
package com.lf.power.quick.charge.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.loadGgInterstitial
import com.lf.power.quick.charge.config.loadGgNative
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ViewClickHelper

class WSOptFinishActivity : XTBaseActivity() {
    /**
     * Runs the base setup first, then asks ImmersionBar for light status-bar text over this
     * screen's header.
     */
    override fun setStatusBar() {
        super.setStatusBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        MmkvUtils.put("isFirst", true)
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.rl_com_title))

        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }
        loadAdContainer()

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.tv_history), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                // Navigation happens only inside the interstitial callback. finish() follows
                // startActivityForResult, so this screen closes as soon as the next one is
                // launched.
                loadGgInterstitial {
                    val intent = Intent(
                        this@WSOptFinishActivity,
                        WSChargingHistoryActivity::class.java
                    )
                    startActivityForResult(intent, 888)
                    finish()
                }
            }

        })

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.tv_detail), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                loadGgInterstitial {
                    val intent = Intent(
                        this@WSOptFinishActivity,
                        WSPhoneDetailActivity::class.java
                    )
                    startActivityForResult(intent, 888)
                    finish()
                }
            }

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Reloads the ad container when a screen started with request 888 returns here.
            888 -> {
                loadAdContainer()
            }

            else -> {

            }

        }

    }

    /**
     * Shared by initViews and the 888 result handler, so both load into the same fl_a_contai
     * container.
     */
    private fun loadAdContainer() {
        val adContainer = findViewById<FrameLayout>(R.id.fl_a_contai)
        loadGgNative(adContainer)
    }

    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.zh_activity_opt_finish;
    }

    override fun initListener() {

    }
}
