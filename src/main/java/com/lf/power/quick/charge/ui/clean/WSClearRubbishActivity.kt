/*
 * Runs a timed, two-stage cleaning screen: a scan stage, then a clean stage, each driven by an
 * RxJava interval whose ticks are observed on the main thread. initViews starts the scan; it shows
 * five step spinners and counts the displayed size up in stages toward AppConfig.limit. When the
 * scan completes, the stop button's label changes, and a tap on it starts the clean stage. That
 * stage slides five category rows off screen, sets limit to zero and opens WSFinishActivity. Both
 * stages store their subscription in timerSubscription, so back and pause dispose whichever stage
 * is running.
 */
package com.lf.power.quick.charge.ui.clean

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.AppConfig
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.ScreenUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ViewClickHelper
import com.lf.power.quick.charge.view.NumberAnimTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.Locale
import java.util.concurrent.TimeUnit

class WSClearRubbishActivity : XTBaseActivity() {
    private var exiting = false
    private var slideAnimator: ValueAnimator? = null
    /**
     * Holds the scan's subscription first and the clean stage's afterwards; the clean stage can
     * only start after the scan has completed, so no live subscription is overwritten.
     */
    private var timerSubscription: Disposable? = null
    /**
     * One tenth of AppConfig.limit, rounded to two decimals, used as the unit for the staged
     * count-up.
     */
    private var rubbishSize: Double = 0.0

    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.yh_activity_clear_rubbish
    }

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this, findViewById<View>(R.id.rl_waste))
        StatusBarUtil.setTranslucent(this, false)
        // Tapping the top bar behaves like the back key, which also stops the running timer.
        ViewClickHelper.setOnClickDebounced(findViewById<View>(R.id.rl_waste), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })
        // The button's text acts as the state: the initial label exits, the label set on scan
        // completion starts cleaning, and the in-progress label makes further taps do nothing.
        ViewClickHelper.setOnClickDebounced(findViewById<View>(R.id.tv_stop), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                if (findViewById<TextView>(R.id.tv_stop).text.toString() == "停止") {
                    onBackPressed()
                } else if (findViewById<TextView>(R.id.tv_stop).text.toString() == "放心清理") {
                    findViewById<TextView>(R.id.tv_stop).text = "清理中"
                    findViewById<TextView>(R.id.tv_scan_finish1).text = "清理中"
                    findViewById<TextView>(R.id.tv_scan_finish2).text = "清理中"
                    runSlideSequence()
                }
            }
        })
        rubbishSize = String.format(Locale.US, "%.2f", AppConfig.getInstance().limit / 10).toDouble()
        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setDuration(1600)
        // Counts from zero up to one unit over 1.6 s, covering the wait until scan tick 1.
        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).animateNumber("0.00", rubbishSize.toString())
        startScanProgress()
    }

    // Slides one category row off screen per tick, then resets the stored size and opens the finish screen.
    private fun runSlideSequence() {
        // Emits ticks 0 to 5, the first at once and then one per second; ticks 0 to 4 each slide
        // one row, tick 5 does nothing, so completion comes about 5 s in, after the last 1 s slide
        // has finished.
        timerSubscription = Observable.intervalRange(0, 6, 0, 1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(object : Consumer<Long?> {
            override fun accept(tick: Long?) {
                if (tick == null || tick != 0L) {
                    if (tick == null || tick != 1L) {
                        if (tick == null || tick != 2L) {
                            if (tick == null || tick != 3L) {
                                if (tick != null && tick == 4L) {
                                    // Each branch moves its row right by the full screen width,
                                    // from 0 to the width, over 1 s; slideAnimator keeps only the
                                    // latest one.
                                    slideAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_qtlj), "translationX", 0f, ScreenUtils.getScreenWidth(this@WSClearRubbishActivity).toFloat())
                                    slideAnimator!!.setDuration(1000)
                                    slideAnimator!!.start()
                                }
                            } else {
                                slideAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_wyazb), "translationX", 0f, ScreenUtils.getScreenWidth(this@WSClearRubbishActivity).toFloat())
                                slideAnimator!!.setDuration(1000)
                                slideAnimator!!.start()
                            }
                        } else {
                            slideAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_gglj), "translationX", 0f, ScreenUtils.getScreenWidth(this@WSClearRubbishActivity).toFloat())
                            slideAnimator!!.setDuration(1000)
                            slideAnimator!!.start()
                        }
                    } else {
                        slideAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_xzcl), "translationX", 0f, ScreenUtils.getScreenWidth(this@WSClearRubbishActivity).toFloat())
                        slideAnimator!!.setDuration(1000)
                        slideAnimator!!.start()
                    }
                } else {
                    slideAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_hclj), "translationX", 0f, ScreenUtils.getScreenWidth(this@WSClearRubbishActivity).toFloat())
                    slideAnimator!!.setDuration(1000)
                    slideAnimator!!.start()
                }
            }
        }).doOnComplete(object : Action {
            override fun run() {
                // The stored amount is cleared only here, so leaving before the sequence completes
                // keeps the old limit.
                AppConfig.getInstance().limit = 0.0
                jumpToFinish()
            }
        }).subscribe()
    }

    // Marks the scan steps as done one after another while counting the size up.
    private fun startScanProgress() {
        findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_2).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_4).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_5).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_4).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_5).visibility = View.VISIBLE
        // Emits ticks 0 to 9, the first after 800 ms and then every 800 ms, so completion comes
        // about 8 s after the start; the odd ticks 1, 3, 5 and 7 each finish one step.
        timerSubscription = Observable.intervalRange(0, 10, 800, 800, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(object : Consumer<Long?> {
            override fun accept(tick: Long?) {
                if (tick == null || tick != 1L) {
                    if (tick == null || tick != 3L) {
                        if (tick == null || tick != 5L) {
                            if (tick != null && tick == 7L) {
                                findViewById<ImageView>(R.id.iv_progress_complate_4).visibility = View.VISIBLE
                                findViewById<ProgressBar>(R.id.progressbar_4).visibility = View.GONE
                                findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setDuration(1600)
                                // The last stage ends at limit itself, which is about ten units;
                                // with limit 100 the display runs 0→10, 10→30, 30→60, 60→80 and
                                // 80→100.
                                findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).animateNumber((rubbishSize * 8).toString(), AppConfig.getInstance().limit.toString())
                            }
                        } else {
                            findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.GONE
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setDuration(1600)
                            // Each 1.6 s animation spans two ticks, so it ends just as the next
                            // odd tick starts the following stage.
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).animateNumber((rubbishSize * 6).toString(), (rubbishSize * 8).toString())
                        }
                    } else {
                        findViewById<ImageView>(R.id.iv_progress_complate_2).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.GONE
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setDuration(1600)
                        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).animateNumber((rubbishSize * 3).toString(), (rubbishSize * 6).toString())
                    }
                } else {
                    findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.GONE
                    findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setDuration(1600)
                    findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).animateNumber(rubbishSize.toString(), (rubbishSize * 3).toString())
                }
            }
        }).doOnComplete(object : Action {
            override fun run() {
                // The fifth step has no tick of its own and is marked done only when the interval
                // completes.
                findViewById<ImageView>(R.id.iv_progress_complate_5).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progressbar_5).visibility = View.GONE
                // Setting this label is what enables the cleaning branch of the stop button's
                // click handler.
                findViewById<TextView>(R.id.tv_stop).text = "放心清理"
                findViewById<TextView>(R.id.tv_scan_finish1).text = "扫描完成"
                findViewById<TextView>(R.id.tv_scan_finish2).text = "扫描完成"
            }
        }).subscribe()
    }

    override fun initListener() {

    }

    private fun jumpToFinish() {
        // Passes 2 under from_statu to the finish screen, then finishes this activity so that back
        // does not return to it.
        startActivity(Intent(this@WSClearRubbishActivity, WSFinishActivity::class.java).putExtra("from_statu", 2))
        finish()
    }

    override fun onBackPressed() {
        if (!exiting) {
            // Disposing before the activity finishes stops any later tick from touching views or
            // starting the finish screen.
            if (timerSubscription != null) timerSubscription!!.dispose()
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen in any way cancels the current stage and closes the activity, so a
        // scan or clean is never resumed.
        if (timerSubscription != null) timerSubscription!!.dispose()
        exiting = false
        finish()
    }
}
