/*
 * Common setup for every screen. onCreate applies the configured theme, inflates getLayoutId,
 * locks the screen to portrait and pushes the activity onto ActivityStack. It then runs
 * setStatusBar, onBeforeInit and initPage, which calls initViews and then initListener. onDestroy
 * passes the activity to ActivityStack.finishActivity.
 */
package com.lf.power.quick.charge.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.util.ActivityStack

abstract class XTBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        setTheme(com.lf.power.quick.charge.config.getTheme())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        try {
            //竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ActivityStack.getInstance().push(this)
        setStatusBar()
        onBeforeInit()
        initPage(savedInstanceState)
    }

    open fun onBeforeInit() {

    }

    protected open fun initPage(savedInstanceState: Bundle?) {
        // initViews runs after setStatusBar, so a subclass that styles the status bar there
        // replaces the dark text, as MainActivity does.
        initViews(savedInstanceState)
        initListener()
    }

    open fun setStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.color000000).init()
    }


    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initViews(savedInstanceState: Bundle?)

    abstract fun initListener()

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().finishActivity(this)
    }
}
