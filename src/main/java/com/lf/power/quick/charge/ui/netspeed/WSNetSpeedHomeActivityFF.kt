/*
 * Runs a network speed test screen: a debounced start button checks connectivity, switches its
 * label and starts a test on a presenter, whose progress updates drive the delay and speed
 * counters. Each update carries a position code and a total; the observer maps codes 3, 5 and 6 to
 * delay, speed-sample and finish handling. On finish, after a short delay, it builds a history
 * record from the texts on screen, saves it, resets the screen and opens the result screen with
 * that record. The handler, presenter and per-run record are shared between runSpeedTest, its
 * observer and onDestroy.
 */
package com.lf.power.quick.charge.ui.netspeed

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lf.power.quick.R
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.ui.netspeed.bean.NetSpeedRecord
import com.lf.power.quick.charge.ui.netspeed.bean.SpeedRecord
import com.lf.power.quick.charge.ui.netspeed.presenter.SpeedTestPresenter
import com.lf.power.quick.charge.util.DeviceUtils
import com.lf.power.quick.charge.util.SizeUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ToastUtils
import com.lf.power.quick.charge.util.ViewClickHelper
import com.lf.power.quick.charge.view.NumberAnimTextView
import org.jetbrains.anko.startActivity
import java.util.Date

class WSNetSpeedHomeActivityFF : XTBaseActivity() {
    /**
     * Holds the delayed finish callback, so onDestroy can cancel it.
     */
    private val handler = Handler()
    /**
     * Set on the first start press only; with ViewModelProviders every later run gets the same
     * presenter instance for this activity.
     */
    private lateinit var speedTest: SpeedTestPresenter
    private lateinit var speedRecord: SpeedRecord

    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.cs_fragment_net_speed
    }

    override fun initListener() {
    }
    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_main_top))
        ViewClickHelper.setOnClickDebounced(findViewById<TextView>(R.id.tv_start), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                // The connectivity check comes before the label check, so a tap while offline only
                // shows the toast and never changes the button label.
                if (!SizeUtils.isNetworkConnected()){
                    ToastUtils.showShort("当前无网络，请连接网络")
                    return
                }
                // The label acts as the running flag: while it shows the in-progress text, taps do
                // nothing, until resetViewTexts restores the idle label after a finished run.
                if (findViewById<TextView>(R.id.tv_start).getText() == "开始测速") {
                    findViewById<TextView>(R.id.tv_start).setText("测速中...")
                    runSpeedTest()
                }
            }
        })
        ViewClickHelper.setOnClickDebounced(findViewById<ImageView>(R.id.iv_history), object : ViewClickHelper.ClickListener {
            override fun onClick() {

                startActivity<WSNetSpeedHistoryActivityFF>()

            }
        })
        ViewClickHelper.setOnClickDebounced(findViewById<ImageView>(R.id.iv_com_back), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                finish()
            }
        })
        // Puts the network type and zeroed counters on screen before any test has run.
        resetViewTexts()
    }

    /**
     * Called at startup and after each finished run, so the button label returns to the idle text
     * the click handler compares against.
     */
    private fun resetViewTexts() {
        findViewById<TextView>(R.id.tv_wifi_name).setText(SpeedConfig.getInstance().networkType)
        findViewById<TextView>(R.id.tv_speed).setText("0")
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).setText("0")
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).setText("0")
        findViewById<NumberAnimTextView>(R.id.tv_nds).setText("0")
        findViewById<TextView>(R.id.tv_start).setText("开始测速")
    }

    private fun runSpeedTest() {
        // Gives each counter a range and a 2000 value for setDuration before the presenter starts
        // producing results.
        findViewById<NumberAnimTextView>(R.id.tv_nds).setRange("10", "20")
        findViewById<NumberAnimTextView>(R.id.tv_nds).setDuration(2000)
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).setRange("1.00", "20.00")
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).setDuration(2000)
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).setRange("1", "20")
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).setDuration(2000)
        speedTest = ViewModelProviders.of(this).get(SpeedTestPresenter::class.java)
        speedTest.startSpeedTest()
        // A fresh record per run, so netDelay and maxSpeed from an earlier run do not carry over.
        speedRecord = SpeedRecord()
        // The previous run's observer goes first, so each run has one observer on the result.
        speedTest.getResult().removeObservers(this)
        // Tied to this activity as lifecycle owner, so LiveData delivers updates only while the
        // activity is at least started and drops the observer when it is destroyed.
        speedTest.getResult().observe(this, object : Observer<ProgressState?> {
            override fun onChanged(progressState: ProgressState?) {
                if (progressState != null) {
                    val position = progressState.position
                    val total = progressState.total
                    // Positions other than 3, 5 and 6 change nothing on the screen.
                    when (position) {
                        // network delay result
                        3 -> {
                            // A positive total is the delay and is shown as is, for example 35
                            // shows "35" and stores 35; zero or less shows "0.00" and stores -1.
                            if (total > 0) {
                                findViewById<NumberAnimTextView>(R.id.tv_nds).setText("$total")
                                speedRecord.netDelay = total
                            } else {
                                findViewById<NumberAnimTextView>(R.id.tv_nds).setText("0.00")
                                speedRecord.netDelay = -1
                            }
                        }
                        // speed sample
                        5 -> {
                            // The raw total is scaled once, and the same formatted number goes to
                            // all three speed views.
                            val sizeValue = SizeFormatter.toSizeValue(total.toLong())
                            findViewById<TextView>(R.id.tv_speed).setText(SizeFormatter.formatDecimal(sizeValue.value))
                            findViewById<NumberAnimTextView>(R.id.tv_up_speed).setText(SizeFormatter.formatDecimal(sizeValue.value))
                            findViewById<NumberAnimTextView>(R.id.tv_down_speed).setText(SizeFormatter.formatDecimal(sizeValue.value))
                            // Keeps the running highest sample; samples 100, 300 and 200 leave
                            // maxSpeed at 300.
                            if (total > speedRecord.maxSpeed) {
                                speedRecord.maxSpeed = total
                            }
                            SpeedConfig.getInstance().setSampleInterval(sizeValue.value
                                .toFloat())
                        }
                        // test finished
                        6 -> {
                            speedRecord.averageSpeed = total
                            // Waits 500 ms after the finish update before reading the screen, so
                            // the saved record holds whatever the counters show at that moment.
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    // Clears every other pending post on this handler, so a second
                                    // finish update queued inside the 500 ms does not save a
                                    // duplicate record.
                                    handler.removeCallbacksAndMessages(null)
                                    ToastUtils.showShort("测速完成")
                                    val netSpeedRecord = NetSpeedRecord()
                                    netSpeedRecord.wifiName = findViewById<TextView>(R.id.tv_wifi_name).getText().toString()
                                    netSpeedRecord.downSpeed = findViewById<NumberAnimTextView>(R.id.tv_up_speed).getText().toString()
                                    netSpeedRecord.upSpeed = findViewById<NumberAnimTextView>(R.id.tv_down_speed).getText().toString()
                                    netSpeedRecord.nds = findViewById<NumberAnimTextView>(R.id.tv_nds).getText().toString()
                                    netSpeedRecord.deviceName = DeviceUtils.getDeviceName()
                                    netSpeedRecord.createTime = DateFormatUtil.formatDate(Date(),"yyyy-MM-dd HH:mm")
                                    NetSpeedHistory.saveRecord(netSpeedRecord)
                                    // Reset runs before the next screen opens, so coming back
                                    // shows the idle state and the start button works again.
                                    resetViewTexts()

                                    startActivity<WSNetSpeedFinishActivityFF>("netspeetbean" to netSpeedRecord)

                                }
                            }, 500)
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a still-pending finish callback, so it cannot save a record or open a screen after
        // this activity is gone.
        handler.removeCallbacksAndMessages(null)
    }
}
