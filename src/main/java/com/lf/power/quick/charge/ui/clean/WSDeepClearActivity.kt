/*
 * Shows the deep-clean screen. On creation it reads the data partition's size through StatFs and
 * shows the used percentage and the used/total gigabytes, then starts a timed sequence on an IO
 * thread. That sequence emits 0, 1, 2, 3 with pauses between them, and each value from 1 to 3
 * reaches the main thread and marks its row as finished. When it completes, the three rows are
 * enabled and get click handlers, so the detail screens open only after the sequence ends. The one
 * subscription is kept in scanDisposable and disposed on back or on destroy.
 */
package com.lf.power.quick.charge.ui.clean

import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.view.View
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ViewClickHelper
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.BackpressureStrategy
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.yh_activity_deep_clear.*
import org.jetbrains.anko.startActivity
import java.text.DecimalFormat

/**
 * 深度清理
 */
class WSDeepClearActivity : XTBaseActivity() {

    /**
     * Holds the running sequence so onBackPressed and onDestroy can stop it; it stays null until
     * startScan runs.
     */
    private var scanDisposable : Disposable ?= null

    override fun getLayoutId(): Int {
        return R.layout.yh_activity_deep_clear
    }

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this,rl_waste)
        StatusBarUtil.setTranslucent(this,false)

        // The back area and the stop text both go through onBackPressed, so the sequence is
        // disposed before the screen closes.
        ViewClickHelper.setOnClickDebounced(rl_waste,object :
            ViewClickHelper.ClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })

        ViewClickHelper.setOnClickDebounced(tv_stop, object :
            ViewClickHelper.ClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })

        // The rows start disabled; only the completion callback in startScan enables them and
        // binds their clicks.
        ll_azb.isEnabled = false
        ll_sptp.isEnabled = false
        ll_ypwj.isEnabled = false

        // Each read of totalStorageSize or availableStorageSize runs a new StatFs query, so these
        // lines read the partition separately.
        val totalSize = totalStorageSize * 1.0f
        val usedSize = (totalStorageSize - availableStorageSize) * 1.0f

        // The used share is cut to a whole percent: a 64 GiB total with 16 GiB available gives 48
        // / 64 * 100 = 75, shown as "75".
        tv_opt_score.text = ((totalStorageSize - availableStorageSize) * 1.0f / totalStorageSize *100).toInt().toString()
        // Dividing by 1024^3 turns bytes into GB with one decimal, so the same numbers show
        // 已用/共：48.0GB/64.0GB.
        tv_av_tot_memory.text = "已用/共：" + DecimalFormat("#.0").format(usedSize / (1024 * 1024 * 1024)) + "GB/" + DecimalFormat("#.0").format(totalSize / (1024 * 1024 * 1024)) + "GB"

        //开始扫描
        startScan()

    }

    override fun initListener() {
    }

    private fun startScan() {
        // The sleeps block an IO thread, while observeOn moves every emission and the completion
        // callback to the main thread, where the views may be changed.
        scanDisposable =
                Flowable.create(FlowableOnSubscribe<Int> { emitter ->
                    emitter.onNext(0)
                    // An interrupted sleep is ignored and the sequence goes on to the next value.
                    try {
                        Thread.sleep(1000)
                    } catch (e: Exception) {
                    }

                    emitter.onNext(1)
                    try {
                        Thread.sleep(1000)
                    } catch (e: Exception) {
                    }

                    emitter.onNext(2)
                    try {
                        Thread.sleep(1000)
                    } catch (e: Exception) {
                    }

                    emitter.onNext(3)
                    try {
                        Thread.sleep(50)
                    } catch (e: Exception) {
                    }
                    emitter.onComplete() // 扫描完成了
                }, BackpressureStrategy.ERROR)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { scanState ->
                            when (scanState) {
                                // Value 0 has no branch. Each of 1 to 3 marks its own row done by
                                // hiding its progress bar and arrow and showing its completion
                                // icon.
                                1 -> {
                                    tv_progress_name_1.text = "扫描完成"
                                    iv_progress_complate_1.visibility = View.VISIBLE
                                    progressbar_1.visibility = View.GONE
                                    iv_next_1.visibility = View.GONE
                                }
                                2 -> {
                                    tv_progress_name_2.text = "扫描完成"
                                    iv_progress_complate_2.visibility = View.VISIBLE
                                    progressbar_2.visibility = View.GONE
                                    iv_next_2.visibility = View.GONE
                                }

                                3 -> {
                                    tv_progress_name_3.text = "扫描完成"
                                    iv_progress_complate_3.visibility = View.VISIBLE
                                    progressbar_3.visibility = View.GONE
                                    iv_next_3.visibility = View.GONE
                                }

                            }
                        }
                        .doOnComplete {
                            //扫描完成，展示扫描出的结果
                            tv_scan_state.text = "扫描完成"
                            // After completion the checkmarks are hidden and the arrows shown
                            // again, so each row reads as a link to its detail screen.
                            tv_stop.visibility = View.GONE
                            iv_progress_complate_1.visibility = View.GONE
                            iv_progress_complate_2.visibility = View.GONE
                            iv_progress_complate_3.visibility = View.GONE
                            iv_next_1.visibility = View.VISIBLE
                            iv_next_2.visibility = View.VISIBLE
                            iv_next_3.visibility = View.VISIBLE

                            ll_azb.isEnabled = true
                            ll_sptp.isEnabled = true
                            ll_ypwj.isEnabled = true

                            // Clicks are bound only here, after the rows are enabled, so a tap
                            // during the sequence opens nothing.
                            bindNavigationClicks()
                        }
                        .subscribe()
    }

    private fun bindNavigationClicks() {
        // Each row opens its own detail activity through Anko's startActivity; the video/photo row
        // passes file_type 1 as an intent extra.
        ViewClickHelper.setOnClickDebounced(ll_azb,object :ViewClickHelper.ClickListener{
            override fun onClick() {
                startActivity<WSInstallPkgActivity>()
            }

        })

        ViewClickHelper.setOnClickDebounced(ll_sptp,object :ViewClickHelper.ClickListener{
            override fun onClick() {
                startActivity<WSVideoPhotoActivity>("file_type" to 1)
            }

        })

        ViewClickHelper.setOnClickDebounced(ll_ypwj,object :ViewClickHelper.ClickListener{
            override fun onClick() {
                startActivity<WSAudioFileActivity>()
            }

        })
    }



    /**
     * 获得数据分区总大小
     */
    val totalStorageSize: Long
        get() {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            // Total bytes are block size times block count, e.g. 4096 × 15,625,000 =
            // 64,000,000,000; both are widened to Long first so the product cannot overflow Int.
            val blockSize = stat.blockSize.toLong()
            val totalBlocks = stat.blockCount.toLong()
            return blockSize * totalBlocks

        }

    /**
     * 获得数据分区剩余容量，即可用大小
     */
    val availableStorageSize: Long
        get() {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSize.toLong()
            // Uses availableBlocks, the blocks open to apps, so the used size in initViews counts
            // every block not open to apps.
            val availableBlocks = stat.availableBlocks.toLong()
            return blockSize * availableBlocks
        }

    override fun onBackPressed() {
        // Disposing before super stops further emissions when back is pressed during the sequence,
        // so no row updates or bindings reach a closing screen.
        scanDisposable?.dispose()

        super.onBackPressed()
    }

    override fun onDestroy() {
        // Covers destruction that does not come through back; disposing an already disposed
        // subscription has no further effect.
        scanDisposable?.dispose()
        super.onDestroy()
    }



}
