/*
 * Runs a timed sequence of seven steps, one every 800 ms on the main thread, that updates a status
 * label, writes some system settings and stores flags through MmkvUtils. It then moves on to the
 * finish screen. initViews starts the sequence and keeps its Disposable, which onDestroy disposes.
 * The last step calls openFinishPage, which goes through loadGgVideo before starting
 * WSOptFinishActivity. The back key is swallowed for the whole life of the screen.
 */
package com.lf.power.quick.charge.ui.home

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.config.loadGgVideo
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.MmkvUtils
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class WSOptimizeBatteryActivity : XTBaseActivity() {


    /**
     * Held so onDestroy can stop the sequence; null until initViews runs.
     */
    private var disposable: Disposable? = null

    override fun setStatusBar() {
        super.setStatusBar()
        // statusBarDarkFont(false) asks ImmersionBar for light status bar icons on this screen.
        ImmersionBar.with(this).statusBarDarkFont(false).init()

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Stored before the sequence starts, so the flag is set even if the screen closes early.
        MmkvUtils.put("isFirst1",true)
        // intervalRange(0, 7, 0, 800 ms) emits 0 through 6, the first at once and each next one
        // 800 ms later, so step 6 arrives at 4800 ms. onTerminateDetach drops references to this
        // activity when the stream ends or is disposed, and observeOn keeps the view and settings
        // work on the main thread.
        disposable =
            Observable.intervalRange(0, 7, 0, 800, TimeUnit.MILLISECONDS)
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer<Long> { step ->
                    Log.e("123:", "==$step")
                    when (step) {

                        0L -> {
                            //调节屏幕超时时间
                            findViewById<TextView>(com.lf.power.quick.R.id.tv_content).text = "调节息屏时间中…"
                            // 15000 ms sets a 15-second screen-off timeout; Settings.System writes
                            // need the app to hold write-settings permission, otherwise they throw
                            // a SecurityException.
                            Settings.System.putInt(
                                contentResolver,
                                Settings.System.SCREEN_OFF_TIMEOUT,
                                15000);
                        }

                        1L -> {
                            // 降低屏幕亮度
                            findViewById<TextView>(com.lf.power.quick.R.id.tv_content).text = "调节亮度模式中…"
                            val resolver = contentResolver
                            //关闭自动调节
                            Settings.System.putInt(
                                resolver,
                                Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                            )
                            // Manual mode is set first so the fixed value 63, on the 0–255
                            // brightness scale, is not overridden by automatic adjustment.
                            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 63)
                            MmkvUtils.put("light_level", 0);
                        }

                        2L -> {
                            //方向自动旋转
                            findViewById<TextView>(com.lf.power.quick.R.id.tv_content).text = "关闭屏幕旋转中…"
                            val resolver = contentResolver
                            Settings.System.putInt(
                                resolver,
                                Settings.System.ACCELEROMETER_ROTATION,
                                0
                            )
                            MmkvUtils.put("screen_rotation", false);
                        }

                        // Steps 3 to 5 only change the label and store a false flag under their
                        // key; no system setting is written in them.
                        3L -> {
                            //自动同步
                            findViewById<TextView>(com.lf.power.quick.R.id.tv_content).text = "关闭自动同步中…"
                            MmkvUtils.put("synchro", false);
                        }

                        4L -> {
                            //振动
                            findViewById<TextView>(com.lf.power.quick.R.id.tv_content).text = "关闭触控震动中…"
                            MmkvUtils.put("shock", false);
                        }

                        5L -> {
                            //蓝牙
                            findViewById<TextView>(com.lf.power.quick.R.id.tv_content).text = "关闭蓝牙中…"
                            MmkvUtils.put("bluetooth", false);
                        }

                        6L -> {
                            // Last value of the range; the stream completes after it.
                            openFinishPage()
                        }
                    }
                })
                .subscribe()
    }

    private fun openFinishPage() {
        // Skips the video and navigation if the screen is already finishing.
        if (isFinishing) {
            return
        }
        //跳转到优化成功页面
        loadGgVideo {
            // Runs inside the callback given to loadGgVideo, so navigation waits until loadGgVideo
            // invokes it; finish() removes this screen from the back stack.
            startActivity(Intent(this, WSOptFinishActivity::class.java))
            finish()
        }


    }

    override fun initListener() {

    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consumes every back-key event, both down and up, before it can reach onBackPressed,
        // which is also empty.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) true else super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {}

    override fun onDestroy() {
        super.onDestroy()
        // Stops the step sequence so it neither holds this screen nor touches its views once the
        // screen is destroyed.
        disposable?.dispose()
    }

    override fun getLayoutId(): Int {
        return R.layout.zh_activity_optimize_battery
    }

}
