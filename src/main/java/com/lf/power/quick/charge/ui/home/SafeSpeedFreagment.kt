/*
 * Runs a timed three-step check screen whose results come only from a timer, not from any
 * measurement. A debounced tap on the start button first calls loadGgInterstitial. Its callback
 * either starts a run or shows a toast, depending on the button's current label. startTest resets
 * all three rows and starts a one-second interval. Its ticks and its completion mark the rows safe
 * and restore the button label. The interval's Disposable is kept in a field so that onDestroyView
 * can stop it.
 */
package com.lf.power.quick.charge.ui.home

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.lf.power.quick.R
import com.lf.power.quick.charge.ui.base.XTBaseFragment
import com.lf.power.quick.charge.config.loadGgInterstitial
import com.lf.power.quick.charge.config.loadGgNative
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ToastUtils
import com.lf.power.quick.charge.util.ViewClickHelper
import com.umeng.analytics.MobclickAgent

import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

class SafeSpeedFreagment : XTBaseFragment() {
    /**
     * Holds only the subscription from the most recent startTest call; onDestroyView disposes it.
     */
    private var timerDisposable : Disposable? = null

    override fun initData() {

    }

    override fun initView() {
        // Sends the "aqtest" analytics event each time the view is initialised.
        MobclickAgent.onEvent(requireActivity(), "aqtest")
        StatusBarUtil.setStatusBarPadding(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_main_top))
        // The debounce helper filters repeated taps before any ad or label check runs.
        ViewClickHelper.setOnClickDebounced(requireView().findViewById(R.id.tv_start), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                requireActivity().loadGgInterstitial {
                    // The button label doubles as the run state: "开始检测" before the first run and
                    // "再次检测" after completion allow a start, while "检测中" during a run leads to the
                    // toast.
                    if (requireView().findViewById<TextView>(R.id.tv_start).text.toString() == "开始检测" || requireView().findViewById<TextView>(R.id.tv_start).text.toString() == "再次检测") {
                        startTest()
                    } else {
                        ToastUtils.showShort("正在检测中...")
                    }
                }
            }
        })
        // The native ad is loaded once per view creation, into the fl_container frame.
        requireActivity().loadGgNative(requireView().findViewById<FrameLayout>(R.id.fl_container))
    }

    /**
     * Needs a live view, since every step calls requireView; the reset below puts all rows back to
     * pending even after an earlier run.
     */
    fun startTest() {
        // Setting this label first makes later taps fall into the toast branch until doOnComplete
        // changes it.
        requireView().findViewById<TextView>(R.id.tv_start).text = "检测中"
        requireView().findViewById<TextView>(R.id.tv_progress_name_1).text = "待检查"
        requireView().findViewById<TextView>(R.id.tv_progress_name_2).text = "待检查"
        requireView().findViewById<TextView>(R.id.tv_progress_name_3).text = "待检查"

        requireView().findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_progress_complate_2).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.GONE

        requireView().findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.VISIBLE

        // Ticks 0..6 once per second: step 1 ends at tick 2, step 2 at tick 4, step 3 on completion
        timerDisposable = Observable.intervalRange(0, 7, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Tick values are Longs, so they are compared with 2L and 4L; with no initial
                // delay, row 1 finishes about 2 s after the start and row 2 about 4 s after.
                if (it != null && it == 2L) {
                    requireView().findViewById<TextView>(R.id.tv_progress_name_1).text = "安全"
                    requireView().findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.GONE
                } else if (it != null && it == 4L) {
                    requireView().findViewById<TextView>(R.id.tv_progress_name_2).text = "安全"
                    requireView().findViewById<ImageView>(R.id.iv_progress_complate_2).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.GONE
                }
            }
            .doOnComplete {
                // Called without a callback, so the row-3 and label updates below run right after
                // it.
                requireActivity().loadGgInterstitial()

                // Restoring an idle label lets the next tap start a fresh run through startTest.
                requireView().findViewById<TextView>(R.id.tv_start).text = "再次检测"
                requireView().findViewById<TextView>(R.id.tv_progress_name_3).text = "安全"
                requireView().findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.GONE
            }
            .subscribe()
    }

    override fun setLayoutResId(): Int {
        // Layout inflated by the base fragment for this screen.
        return com.lf.power.quick.charge.R.layout.cl_fragment_safe_speed
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops any remaining ticks and the completion handler from touching the view
        // after it is destroyed; a new view starts again from its idle label.
        if (timerDisposable != null) timerDisposable!!.dispose()
    }
}
