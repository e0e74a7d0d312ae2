/*
 * Runs a timed speed-up screen: a number animation counts from 0 to 100 percent while an RxJava
 * countdown ticks four times, one second apart. When the countdown completes, it hides the stop
 * button, lowers the level held by AppConfig by a random amount, records the time in MMKV and
 * opens WSFinishActivity. The back action, the stop button and pausing the screen all dispose the
 * countdown first, so the completion step runs only if the user stays for the full four seconds.
 */
package com.lf.power.quick.charge.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.lf.power.quick.R
import com.lf.power.quick.charge.config.AppConfig
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ViewClickHelper
import com.lf.power.quick.charge.view.NumberAnimTextView

import java.util.concurrent.TimeUnit

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlin.random.Random

import org.jetbrains.anko.startActivity

class WSPhoneSpeedActivity : XTBaseActivity() {
    /**
     * Amount taken off the stored level when the countdown completes; initViews sets it to 3..11,
     * since Random.nextInt(9) yields 0..8 (a draw of 5 gives 8).
     */
    private var speedValue: Int = 0
    /**
     * onBackPressed only runs the back navigation while this is false; openFinishPage and onPause
     * both set it to false.
     */
    private var exiting: Boolean = false
    /**
     * Kept so that back navigation and onPause can cancel the countdown before its completion step
     * runs.
     */
    private var timerDisposable: Disposable? = null

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarUtil.setTranslucent(this, false)
        // The header area and the stop button both route to onBackPressed, so either one cancels
        // the countdown.
        ViewClickHelper.setOnClickDebounced(findViewById<RelativeLayout>(R.id.rl_waste), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })
        ViewClickHelper.setOnClickDebounced(findViewById<TextView>(R.id.tv_stop), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })
        /****
         * 赋值给清理的加速电量信息
         */

        speedValue = Random.nextInt(9) + 3
/***
 * 播放动画
 */

        findViewById<NumberAnimTextView>(R.id.tv_speedup).setDuration(4000L)
        // Counts 0 to 100 over the 4000 ms duration, matching the four one-second timer ticks.
        findViewById<NumberAnimTextView>(R.id.tv_speedup).setRange("0", "100")
        findViewById<NumberAnimTextView>(R.id.tv_speedup).setPostfixString("%")
        startSpeedTimer()
    }

    /***
     * 倒计时4秒，结束后记录加速结果并跳转完成页
     */
    private fun startSpeedTimer() {
        // Emits 0..3 after a one-second delay with a one-second period, so completion arrives
        // about four seconds after subscribing; the ticks themselves do nothing.
        timerDisposable = Flowable.intervalRange(0, 4, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { }
                .doOnComplete {
                    findViewById<TextView>(R.id.tv_stop).setVisibility(View.GONE)
                    // With a level of 40 and a speedValue of 8, the new level is 32.
                    AppConfig.getInstance().setLevel(AppConfig.getInstance().getLevel() - speedValue)
                    MmkvUtils.put("speed_time", System.currentTimeMillis())
                    openFinishPage()
                }
                .subscribe()
    }

    private fun openFinishPage() {
        startActivity<WSFinishActivity>("from_statu" to 3)
        exiting = false
        finish()

    }

    override fun onBackPressed() {
        if (!exiting) {
            timerDisposable?.dispose()
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving before the four seconds pass cancels the countdown, so the level and speed_time
        // stay unchanged, and the screen closes instead of resuming.
        timerDisposable?.dispose()
        exiting = false
        finish()
    }

    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.yh_activity_phone_speed
    }

    override fun initListener() {

    }
}
