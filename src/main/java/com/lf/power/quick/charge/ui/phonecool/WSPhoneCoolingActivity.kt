/*
 * Runs a timed cooling screen and then opens WSPhoneColingFinshActivity. If a cooling was stored
 * under "start_cooling_time" less than 30 minutes ago, it only shows the cooling animation for 3
 * seconds. Otherwise it collects up to 24 non-system app icons, waits 2 seconds and then shows a
 * 7-second checklist stage. Each stage runs on one CountDownTimer, kept in countDownTimer.
 * startTimer's type picks what the timer does: 3 chains into the checklist stage, while 1 and 2
 * record the time, set the result and open the finish screen. onDestroy cancels whichever timer is
 * current.
 */
package com.lf.power.quick.charge.ui.phonecool

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.lf.power.quick.R
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.view.NumberAnimTextView
import java.util.Date

class WSPhoneCoolingActivity : XTBaseActivity() {

    private var countDownTimer: CountDownTimer? = null
    private val appIcons = mutableListOf<Drawable>() // 已扫描到的非系统应用图标
    /**
     * Created on first use, in scanApps, which binds it to appIcons.
     */
    private val appAdapter by lazy {
        AppIconAdapter(this)
    }
    /**
     * Must hold exactly 14 entries, because the type-2 timer maps its ticks onto indices 0 to 13.
     */
    private val cpuItems = mutableListOf<WSPhoneCpuScanBean>()
    private val cpuAdapter by lazy {
        PhoneCpuAdapter(this)
    }

    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.zh_activity_phone_cooling
    }

    override fun initViews(savedInstanceState: Bundle?) {
        MmkvUtils.put("isFirst", true)
        MmkvUtils.put("isFirst1", true)
        StatusBarUtil.setStatusBarPadding(
            this@WSPhoneCoolingActivity, findViewById(
                R.id.rl_cooling
            )
        )
        val currentTime = Date()
        // 30 分钟内已降温过则直接播放降温动画
        if (currentTime.time - MmkvUtils.getLong("start_cooling_time") < 30 * 60 * 1000) {
            findViewById<RelativeLayout>(R.id.al_scan).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lav_cooling).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cooling_one).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cooling_two).visibility = View.VISIBLE
            // Type 1 does nothing on ticks. On finish it goes straight to the finish screen, which
            // also restarts the 30-minute window.
            startTimer(3 * 1000L, 1)
        } else {
            findViewById<RelativeLayout>(R.id.al_scan).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lav_cooling).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cooling_one).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cooling_two).visibility = View.GONE
            scanApps()
        }
    }

    override fun initListener() {

    }

    private fun scanApps() {
        findViewById<TextView>(R.id.tv_scan_tip).setText("正在扫描中")
        val recyclerView = findViewById<RecyclerView>(R.id.ry_app)
        recyclerView.adapter = appAdapter
        appAdapter.setNewData(appIcons)

        val pm: PackageManager = packageManager
        val installedPackages: List<PackageInfo> = pm.getInstalledPackages(0)
        for (packageInfo in installedPackages) {
            // Skips apps carrying the system flag, so only apps that are not marked as system apps
            // are shown.
            if (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                continue
            }
            val icon = packageInfo.applicationInfo.loadIcon(pm)
            // Checked after loadIcon, so the icon of the 25th non-system app is loaded and then
            // dropped before the loop stops.
            if (appIcons.size == 24) break
            appIcons.add(icon)
            // Refreshes the whole list once for each icon added, which is up to 24 times.
            appAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_scan_tip).setText("正在降温中")
        findViewById<NumberAnimTextView>(R.id.tV_scan_progress).setText("20%")
        // Type 3 ignores ticks, and on finish it calls showCpuStage.
        startTimer(2000L, 3)
    }

    private fun showCpuStage() {
        findViewById<TextView>(R.id.tv_scan_tip).setText("手机CPU硬件降温")
        findViewById<RecyclerView>(R.id.ry_app).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_phone_cpu).visibility = View.VISIBLE
        // Only this first entry starts out complete. The timer marks the other 13 as the countdown
        // advances.
        cpuItems.add(WSPhoneCpuScanBean("正在初始化手机内存控制程序", true))
        cpuItems.add(WSPhoneCpuScanBean("正在进行手机内存检测", false))
        cpuItems.add(WSPhoneCpuScanBean("The program began to work", false))
        cpuItems.add(WSPhoneCpuScanBean("phone menory performance test", false))
        cpuItems.add(WSPhoneCpuScanBean("Memory framents are finishing", false))
        cpuItems.add(WSPhoneCpuScanBean("Adjusting performance", false))
        cpuItems.add(WSPhoneCpuScanBean("Re acquisition memory data", false))

        cpuItems.add(WSPhoneCpuScanBean("正在初始化显示芯片散热程序", false))
        cpuItems.add(WSPhoneCpuScanBean("正在进行显示芯片检测", false))
        cpuItems.add(WSPhoneCpuScanBean("Display chip proofreading", false))
        cpuItems.add(WSPhoneCpuScanBean("Display chip performance test", false))
        cpuItems.add(WSPhoneCpuScanBean("Test are intelligent", false))
        cpuItems.add(WSPhoneCpuScanBean("The intelligent control", false))
        cpuItems.add(WSPhoneCpuScanBean("Re read the display chip data", false))
        val recyclerView = findViewById<RecyclerView>(R.id.ry_phone_cpu)
        recyclerView.adapter = cpuAdapter
        cpuAdapter.setNewData(cpuItems)
        // Seven seconds at a 500 ms tick gives the 14 steps that match the 14 entries above.
        startTimer(7 * 1000L, 2)
    }

    private fun startTimer(millisInFuture: Long, type: Int) {

        // Captured by the timer object and kept across its ticks. It starts again at 30 on each
        // startTimer call.
        var progressPercent = 30
        countDownTimer = object : CountDownTimer(millisInFuture, 500) {
            override fun onTick(millisUntilFinished: Long) {
                if (type == 2) {
                    // Turns the remaining time into a step. For example, 7000 ms left gives 14 -
                    // 14 = 0, and 3500 ms left gives 14 - 7 = 7.
                    val currentIndex = 14 - (millisUntilFinished / 500).toInt()
                    // Keeps the index inside the 14 entries of cpuItems.
                    if (currentIndex < 14) {
                        cpuItems[currentIndex].isComplate = true  // 更新状态
                        cpuAdapter.notifyItemChanged(currentIndex)  // 只刷新当前项
                        findViewById<RecyclerView>(R.id.ry_phone_cpu).smoothScrollToPosition(currentIndex)
                        if (currentIndex == 3) {
                            findViewById<NumberAnimTextView>(R.id.tV_scan_progress).setText("25%")
                        } else if (currentIndex == 6) {
                            findViewById<NumberAnimTextView>(R.id.tV_scan_progress).setText("30%")
                        } else if (currentIndex > 6) {
                            progressPercent = progressPercent + 10
                            findViewById<NumberAnimTextView>(R.id.tV_scan_progress).setText("$progressPercent%")
                        }
                    }
                }
            }

            override fun onFinish() {
                // Stops a timer that finishes after the activity began closing from opening a new
                // stage or screen.
                if (isFinishing) return
                if (type == 3) {
                    showCpuStage()
                } else {
                    // Stored so that a reopen within 30 minutes takes the short animation path in
                    // initViews.
                    MmkvUtils.put("start_cooling_time", System.currentTimeMillis())
                    // Set before finish() so the caller receives result code 301 with an empty
                    // Intent.
                    setResult(301, Intent())
                    startActivity(
                        Intent(
                            this@WSPhoneCoolingActivity,
                            WSPhoneColingFinshActivity::class.java
                        ).putExtra("type", 1)
                    )
                    finish()
                }
            }
        }.start()
    }

    override fun onBackPressed() {
        // 禁用返回键
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the running stage so a destroyed screen, e.g. one re-created by a rotation, opens
        // no finish screen.
        countDownTimer?.cancel()
    }
}
