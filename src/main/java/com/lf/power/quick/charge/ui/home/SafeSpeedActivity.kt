/*
 * Runs a timed three-stage safety check display. A debounced tap on the start button calls
 * loadGgVideo, and its callback starts a six-second RxJava timer that switches each stage from a
 * spinner to a done icon. The start button's label also serves as the run state: it reads 检测中
 * while the timer runs, so another tap only shows a toast. The timer's Disposable is kept in a
 * field and disposed in onDestroy.
 */
package com.lf.power.quick.charge.ui.home

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.loadGgNative
import com.lf.power.quick.charge.config.loadGgVideo
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ToastUtils
import com.lf.power.quick.charge.util.ViewClickHelper
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SafeSpeedActivity : XTBaseActivity() {
    /**
     * Holds the timer started by startDetection so onDestroy can stop it; each new run replaces
     * it.
     */
    private var timerDisposable: Disposable? = null
    override fun initViews(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "aqtest")
        //顶部填充
        StatusBarUtil.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_main_top))

        ViewClickHelper.setOnClickDebounced(findViewById<TextView>(R.id.tv_start), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                this@SafeSpeedActivity.loadGgVideo {
                    // Starts only from the two idle labels, 开始检测 on first open and 再次检测 after a
                    // finished run; any other label means a run is still going.
                    if (findViewById<TextView>(R.id.tv_start).text.toString() == "开始检测" || findViewById<TextView>(R.id.tv_start).text.toString() == "再次检测") {
                        startDetection()
                    } else {
                        ToastUtils.showShort("正在检测中...")
                    }
                }
            }
        })

        ViewClickHelper.setOnClickDebounced(findViewById<ImageView>(R.id.iv_com_back), object : ViewClickHelper.ClickListener{
            override fun onClick() {
               finish()
            }
        })
        loadGgNative(findViewById<FrameLayout>(R.id.fl_container))
    }


    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.cl_fragment_safe_speed
    }

    override fun initListener() {
    }

    /***
     * 开始检测
     */
    private fun startDetection() {
        // Resets all three stages to pending with spinners shown, so a repeat run starts from the
        // same look as the first.
        findViewById<TextView>(R.id.tv_start).text = "检测中"
        findViewById<TextView>(R.id.tv_progress_name_1).text = "待检查"
        findViewById<TextView>(R.id.tv_progress_name_2).text = "待检查"
        findViewById<TextView>(R.id.tv_progress_name_3).text = "待检查"

        findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_2).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.GONE

        findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.VISIBLE
        // intervalRange(0, 7, 0, 1, SECONDS) emits ticks 0 through 6, the first at once and then
        // one per second, and completes right after tick 6, about six seconds in; observeOn moves
        // each tick to the main thread because the handlers change views.
        timerDisposable = Observable.intervalRange(0, 7, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { tick: Long? ->
                if (tick != null) {
                    // Tick 2 arrives about two seconds in and ends stage one; tick 4, about four
                    // seconds in, ends stage two.
                    if (tick == 2L) {
                        findViewById<TextView>(R.id.tv_progress_name_1).text = "安全"
                        findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.GONE
                    }
                    if (tick == 4L) {
                        findViewById<TextView>(R.id.tv_progress_name_2).text = "安全"
                        findViewById<ImageView>(R.id.iv_progress_complate_2).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.GONE
                    }
                }
            }
            .doOnComplete {
                // Runs once after tick 6 and ends stage three; setting the label to 再次检测 lets the
                // start button begin another run.
                loadGgVideo()
                findViewById<TextView>(R.id.tv_start).text = "再次检测"
                findViewById<TextView>(R.id.tv_progress_name_3).text = "安全"
                findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.GONE
            }.subscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops further ticks and keeps the completion block from changing views after
        // the activity is destroyed.
        if (timerDisposable != null) {
            timerDisposable!!.dispose()
        }
    }
}
