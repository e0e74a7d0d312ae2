/*
 * Shows one WSHomeFragment in the fl_container slot and makes the back key a two-press exit. The
 * base activity's onCreate inflates the layout and then calls initViews, which restyles the status
 * bar with light text, finds or builds the home fragment and adds it. Each back press compares the
 * current time with lastBackPressTime, the time of the last warning press.
 */
package com.lf.power.quick.charge.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import com.gyf.immersionbar.ImmersionBar
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.ui.home.WSHomeFragment

class MainActivity : XTBaseActivity() {
    private var startTime: Long = 0
    private var lastBackPressTime: Long = 0

    private var homeFragment: WSHomeFragment? = null

    private val handler = Handler()


    override fun getLayoutId() = R.layout.zh_activity_main

    override fun initListener() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.color000000).init()
        startTime = System.currentTimeMillis()
        // Must run before showHomeFragment, which dereferences homeFragment with !!. After a
        // re-creation the fragment manager has restored the home fragment, which is taken as is.
        if (homeFragment == null) {
            homeFragment = supportFragmentManager.findFragmentById(R.id.fl_container) as WSHomeFragment? ?: WSHomeFragment()
        }
        showHomeFragment()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Adds the fragment only when the fragment manager does not already hold it, so a restored
     * fragment is not added twice. It relies on initViews having set homeFragment first.
     */
    private fun showHomeFragment() {
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        val transaction = supportFragmentManager.beginTransaction()
        if (!homeFragment!!.isAdded) transaction.add(R.id.fl_container, homeFragment!!).commit()
    }


    //退出页面
    override fun onBackPressed() {
        // The first press always warns, because lastBackPressTime starts at 0. For example, a
        // warning at 10000 ms and then a press at 11500 ms gives a gap of 1500, which is within
        // 2000, so the activity finishes; a press at 12500 ms would warn again and restart the
        // window.
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTimeMillis
        } else {
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

    }


}
