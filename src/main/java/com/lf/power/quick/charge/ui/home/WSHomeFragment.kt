/*
 * Drives the home screen: it shows the battery level and an estimated charge or run time, opens
 * feature screens from debounced taps, and fills a list of items fetched page by page from a
 * remote service. Battery data arrives through two LiveData streams of BatteryViewModel. Level
 * changes store batteryLevel and redraw the header, while connection changes redraw the time text
 * from that stored level. Most taps go through an interstitial ad callback before starting an
 * activity, and the battery optimization entry also waits for write-settings access, which may
 * come back through onActivityResult. The list path runs loadAppKey, then fetchAppKey when no key
 * is cached, then fetchGames, whose coroutine is cancelled in onDestroyView.
 */
package com.lf.power.quick.charge.ui.home

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.adapter.AnswerAdapter
import com.lf.power.quick.charge.apix.ApiService
import com.lf.power.quick.charge.apix.HostRetrofitClient
import com.lf.power.quick.charge.app.XTMyApplication
import com.lf.power.quick.charge.bean.BrainsBean
import com.lf.power.quick.charge.bean.XTBatteryChangeEvent
import com.lf.power.quick.charge.bean.XTBatteryConnectEvent
import com.lf.power.quick.charge.config.AppConfig
import com.lf.power.quick.charge.config.loadGgInterstitial
import com.lf.power.quick.charge.config.loadGgNative
import com.lf.power.quick.charge.dialog.PermissionDialog
import com.lf.power.quick.charge.ui.base.BaseVMFragment
import com.lf.power.quick.charge.ui.clean.WSClearRubbishActivity
import com.lf.power.quick.charge.ui.mine.WSMeActivity
import com.lf.power.quick.charge.ui.netspeed.WSNetSpeedHomeActivityFF
import com.lf.power.quick.charge.ui.phonecool.WSPhoneCoolingHomeActivity
import com.lf.power.quick.charge.util.ChargingHistory
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.StringUtils
import com.lf.power.quick.charge.util.ToastUtils
import com.lf.power.quick.charge.util.ViewClickHelper
import com.lf.power.quick.charge.vm.BaseViewModel
import com.lf.power.quick.charge.vm.BatteryViewModel
import com.lf.power.quick.charge.vm.MainViewModel
import com.ny.key.KeyManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import java.io.IOException

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getViewModel

class WSHomeFragment : BaseVMFragment<BaseViewModel>() {
    /**
     * Resolved through getMainViewModel, so the base class works with MainViewModel, while
     * BatteryViewModel is obtained separately in initViews.
     */
    override fun createViewModel(): BaseViewModel {
        return getMainViewModel()
    }

    private var gameAdapter: AnswerAdapter? = null
    /**
     * Last connection state seen by the connect observer; it starts false, so the first connected
     * event counts as a change.
     */
    private var charging: Boolean = false
    /**
     * Only ever set to true, by the connect observer; once set, a later change to connected opens
     * WSChargingPowerActivity instead of just recording the flag.
     */
    private var isCharging: Boolean = false
    fun setCharging(charging: Boolean) {
        this.isCharging = charging
    }

    fun isChargingPage(): Boolean {
        return isCharging
    }

    override fun getLayoutId(): Int {
        return R.layout.zh_fragment_home_new
    }

    override fun initViews() {
        // Set again on every initViews so that onResume loads the native ad once for this view.
        MmkvUtils.put("isFirst1", true)
        val activity = requireActivity()
        // 状态栏底部距离
        val rlTitle =
            requireView().findViewById<RelativeLayout>(R.id.rl_title)
        StatusBarUtil.setStatusBarPadding(activity, rlTitle)

        // Both checks read dst_chl: ll_fun is hidden only for "vivosdd" and tv_a only for
        // "opposdd", and any other value, empty included, leaves both visible.
        if (MmkvUtils.getString("dst_chl") == "vivosdd") {
            val llFun = requireView().findViewById<LinearLayout>(R.id.ll_fun)
            llFun.visibility = View.GONE
        } else {
            val llFun = requireView().findViewById<LinearLayout>(R.id.ll_fun)
            llFun.visibility = View.VISIBLE
        }

        // oppo渠道不显示这个模块
        if (MmkvUtils.getString("dst_chl") == "opposdd") {
            val tvA = requireView().findViewById<TextView>(R.id.tv_a)
            tvA.visibility = View.GONE
        } else {
            val tvA = requireView().findViewById<TextView>(R.id.tv_a)
            tvA.visibility = View.VISIBLE
        }


        // 充电事件观察者
        val batteryViewModel =
            ViewModelProviders.of(this@WSHomeFragment).get(BatteryViewModel::class.java)
        batteryViewModel.getConnectEvent()
            .observe(this@WSHomeFragment, object : Observer<XTBatteryConnectEvent?> {
                override fun onChanged(event: XTBatteryConnectEvent?) {
                    // Only a change of connection state is acted on. On the first plug-in (false
                    // to true) isCharging is recorded; after an unplug, a second plug-in starts
                    // WSChargingPowerActivity. The time text below is redrawn on every event,
                    // repeats included.
                    if (charging != event!!.isConnected) {
                        charging = event.isConnected

                        if (event.isConnected) {
                            if (isChargingPage()) {
                                val intent =
                                    Intent(requireActivity(), WSChargingPowerActivity::class.java)
                                startActivity(intent)
                            } else {
                                // 记录充电状态
                                setCharging(true)
                            }
                        }
                    }
                    showRemainingTime(event.isConnected)
                }
            })
        batteryViewModel.getBatteryChangeEvent()
            .observe(this@WSHomeFragment, object : Observer<XTBatteryChangeEvent?> {
                override fun onChanged(event: XTBatteryChangeEvent?) {
                    // Events that repeat the same percent are dropped, so the header and the
                    // charging history only see level changes. The time text is not redrawn here,
                    // only on connect events.
                    if (batteryLevel != event!!.percent) {
                        batteryLevel = event.percent
                        updateBatteryUi(event)
                    }
                }
            })

        // 电池预警
        val rlDcyj = requireView().findViewById<LinearLayout>(R.id.rl_dcyj)
        ViewClickHelper.setOnClickDebounced(rlDcyj, object : ViewClickHelper.ClickListener {
            // The screen starts from the callback passed to loadGgInterstitial, not directly. The
            // other entries follow the same pattern, except the three text tabs below, which open
            // their screens at once.
            override fun onClick() {
                // 电池寿命预警
                requireActivity().loadGgInterstitial {
                    // code 要展示插屏广告执行方法
                    startActivityForResult(
                        Intent(requireActivity(), WSBatteryLifeWarnActivity::class.java),
                        888
                    )
                }

            }
        })

        // 温度过高
        val rlWdgj = requireView().findViewById<LinearLayout>(R.id.rl_wdgj)
        ViewClickHelper.setOnClickDebounced(rlWdgj, object : ViewClickHelper.ClickListener {
            override fun onClick() {
                requireActivity().loadGgInterstitial {
                    // code 要展示插屏广告执行方法
                    startActivityForResult(
                        Intent(requireActivity(), WSPhoneCoolingHomeActivity::class.java),
                        888
                    )
                }

            }
        })

        // 电池优化入口，需要修改系统设置权限
        val rlDcycjc = requireView().findViewById<LinearLayout>(R.id.rl_dcycjc)
        ViewClickHelper.setOnClickDebounced(rlDcycjc, object : ViewClickHelper.ClickListener {
            override fun onClick() {
                requireActivity().loadGgInterstitial {
                    // code 要展示插屏广告执行方法
                    requestWriteSettings {
                        startActivityForResult(
                            Intent(requireActivity(), WSOptimizeBatteryActivity::class.java),
                            888
                        )
                    }
                }

            }
        })

        val llHistory = requireView().findViewById<LinearLayout>(R.id.ll_history)
        ViewClickHelper.setOnClickDebounced(llHistory, object : ViewClickHelper.ClickListener {

            override fun onClick() {
                requireActivity().loadGgInterstitial {
                    // code 要展示插屏广告执行方法
                    startActivity(
                        Intent(
                            requireActivity(),
                            WSChargingHistoryActivity::class.java
                        )
                    )
                }
            }
        })

        // me
        val imageSetting =
            requireView().findViewById<AppCompatImageView>(R.id.im_setting)
        ViewClickHelper.setOnClickDebounced(imageSetting, object : ViewClickHelper.ClickListener {

            override fun onClick() {
                requireActivity().loadGgInterstitial {
                    // code 要展示插屏广告执行方法
                    startActivity(Intent(requireActivity(), WSMeActivity::class.java))
                }
            }
        })


        // 手机详细
        val llDetail =
            requireView().findViewById<LinearLayout>(R.id.ll_detail)
        ViewClickHelper.setOnClickDebounced(llDetail, object : ViewClickHelper.ClickListener {

            override fun onClick() {
                requireActivity().loadGgInterstitial {
                    // code 要展示插屏广告执行方法
                    startActivity(Intent(requireActivity(), WSPhoneDetailActivity::class.java))
                }
            }
        })


        // a 垃圾清理
        val tvA =
            requireView().findViewById<TextView>(R.id.tv_a)
        ViewClickHelper.setOnClickDebounced(tvA, object : ViewClickHelper.ClickListener {

            override fun onClick() {
                // A limit of zero or below shows a toast, and the cleaning screen is not opened.
                if (AppConfig.getInstance().limit <= 0.0) {
                    ToastUtils.showLong("暂无垃圾可清理")
                } else {
                    startActivity(
                        Intent(
                            requireActivity(),
                            WSClearRubbishActivity::class.java
                        )
                    )
                }
            }
        })


        // b 网速测试
        val tvB =
            requireView().findViewById<TextView>(R.id.tv_b)
        ViewClickHelper.setOnClickDebounced(tvB, object : ViewClickHelper.ClickListener {

            override fun onClick() {
                startActivity(
                    Intent(
                        requireActivity(),
                        WSNetSpeedHomeActivityFF::class.java
                    )
                )
            }
        })

        // c 安全检测
        val tvC =
            requireView().findViewById<TextView>(R.id.tv_c)
        ViewClickHelper.setOnClickDebounced(tvC, object : ViewClickHelper.ClickListener {

            override fun onClick() {
                startActivity(Intent(requireActivity(), SafeSpeedActivity::class.java))
            }
        })

        val linearLayoutManager =
            object : LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
                // Returning false stops the RecyclerView from scrolling vertically by itself.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

        val rcvGames =
            requireView().findViewById<RecyclerView>(R.id.rcv_games)
        rcvGames.setLayoutManager(linearLayoutManager)

        gameAdapter = AnswerAdapter()

        rcvGames.setAdapter(gameAdapter)


        val refreshLayout =
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The null check lets initViews finish even with a layout that has no refreshLayout.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    // page starts at 1, so the first pull requests page 2. fetchGames then loads
                    // the next page and appends the result.
                    page++
                    loadAppKey()

                    // This interstitial is loaded with no callback, next to the fetch, and does
                    // not hold the fetch back.
                    val activity = requireActivity()
                    activity.loadGgInterstitial()
                }

                // Left empty: fetchGames turns load more on or off by page size, but new pages
                // only come from pull to refresh.
                override fun onLoadMore(refreshlayout: RefreshLayout) {
                }
            })
        }
    }

    /**
     * Kept so that onActivityResult can run the action after the settings page returns with
     * request code 999; each call replaces it.
     */
    private var pendingAction: (() -> Unit)? = null
    private val requiredPermissions =
        arrayOf(Manifest.permission.WRITE_SETTINGS)

    /**
     * There are three outcomes. If access is already granted, the action runs at once. If it is
     * not granted and was never refused, PermissionDialog is shown. If it was refused before, only
     * a toast appears, and the dialog never returns because isRefuse is not cleared in this class.
     */
    private fun requestWriteSettings(action: (() -> Unit)?) {
        pendingAction = action
        if (Settings.System.canWrite(XTMyApplication.CONTEXT)) {
            action?.invoke()
        } else {
            if (!MmkvUtils.getBoolean("isRefuse")) {
                val permissionDialog = PermissionDialog(requireContext())
                permissionDialog.listener = object : PermissionDialog.OnPermissionListener {
                    override fun onConfirm() {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:${requireContext().packageName}")
                        )
                        // Request code 999 routes the return to onActivityResult, which checks
                        // access again and runs pendingAction.
                        startActivityForResult(intent, 999)
                    }

                    override fun onCancel() {
                        // Once stored, later calls skip the dialog and show the settings hint
                        // toast instead.
                        MmkvUtils.put("isRefuse", true)
                    }

                }
                permissionDialog.show()

            } else {
                ToastUtils.showLong("请到设置-应用-权限管理中开启修改系统设置权限")
            }

        }
    }

    /** 权限回调 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 999 is handled. Results for 888 from the feature screens pass through super
        // with nothing more done. Access is checked again rather than relying on resultCode.
        if (requestCode == 999) {
            if (Settings.System.canWrite(XTMyApplication.CONTEXT)) {
                pendingAction?.invoke()
            } else {
                ToastUtils.showLong("此功能需要开启权限才可使用")
            }
        }
    }


    /**
     * A value of -1 means no battery event has arrived yet; showRemainingTime returns early while
     * it holds.
     */
    private var batteryLevel = -1
    /**
     * Called after batteryLevel has been set to event.percent, so the ranges test the new level:
     * 37 selects ic_battery_two and 3 selects ic_battery. A value below 0 matches no branch and
     * leaves the background as it was.
     */
    private fun updateBatteryUi(event: XTBatteryChangeEvent) {

        val tvElectricityTop =
            requireView().findViewById<TextView>(R.id.tv_electricity_top)
        tvElectricityTop.text = (event.percent).toString()

        if (batteryLevel in 0..4) {
            val llHomeTop =
                requireView().findViewById<RelativeLayout>(R.id.ll_home_top)
            llHomeTop.setBackgroundResource(R.mipmap.ic_battery);
        } else if (batteryLevel in 5..20) {
            val llHomeTop =
                requireView().findViewById<RelativeLayout>(R.id.ll_home_top)
            llHomeTop.setBackgroundResource(R.mipmap.ic_battery_one);
        } else if (batteryLevel in 21..40) {
            val llHomeTop =
                requireView().findViewById<RelativeLayout>(R.id.ll_home_top)
            llHomeTop.setBackgroundResource(R.mipmap.ic_battery_two);
        } else if (batteryLevel in 41..60) {
            val llHomeTop =
                requireView().findViewById<RelativeLayout>(R.id.ll_home_top)
            llHomeTop.setBackgroundResource(R.mipmap.ic_battery_three);
        } else if (batteryLevel in 61..80) {
            val llHomeTop =
                requireView().findViewById<RelativeLayout>(R.id.ll_home_top)
            llHomeTop.setBackgroundResource(R.mipmap.ic_battery_four);
        } else if (batteryLevel > 80) {
            val llHomeTop =
                requireView().findViewById<RelativeLayout>(R.id.ll_home_top)
            llHomeTop.setBackgroundResource(R.mipmap.ic_battery_five);
        }

        // 记录电量数据
        ChargingHistory.recordCharge(System.currentTimeMillis(), event.percent)
    }


    private var appKey: String? = ""

    // 按每1%电量约10分钟估算时间
    private fun showRemainingTime(charged: Boolean) {
        if (batteryLevel == -1) return
        // Below Lollipop, neither time field is updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (charged) {
                // A level of 100 shows the full text whether or not the device is charging.
                if (batteryLevel == 100) {
                    val tvTime = requireView().findViewById<TextView>(R.id.tv_time)
                    tvTime.text = "已充满"
                    val tvTime1 = requireView().findViewById<TextView>(R.id.tv_time1)
                    tvTime1.text = "已充满"
                } else {
                    // 计算预计充满时间
                    val tvTime = requireView().findViewById<TextView>(R.id.tv_time)
                    // The charge estimate is (100 - level) * 10 minutes. At 37 that is 630
                    // minutes, or 10.5 hours, shown as 10小时30分钟.
                    tvTime.text =
                        "预计需要${formatTime((100 - batteryLevel) * 10.0f / 60)}充满"

                    val tvTime1 = requireView().findViewById<TextView>(R.id.tv_time1)
                    tvTime1.text = (formatTime((100 - batteryLevel) * 10.0f / 60))
                }
            } else {
                if (batteryLevel == 100) {
                    val tvTime = requireView().findViewById<TextView>(R.id.tv_time)
                    tvTime.text = "已充满"

                    val tvTime1 = requireView().findViewById<TextView>(R.id.tv_time1)
                    tvTime1.text = "已充满"
                } else {
                    // 计算预计可用时间
                    val tvTime = requireView().findViewById<TextView>(R.id.tv_time)
                    // The run-time estimate is level * 10 minutes. At 45 that is 450 minutes, or
                    // 7.5 hours, shown as 7小时30分钟.
                    tvTime.text =
                        "预计可用${formatTime(batteryLevel * 10.0f / 60)}"
                    val tvTime1 = requireView().findViewById<TextView>(R.id.tv_time1)
                    tvTime1.text = (formatTime(batteryLevel * 10.0f / 60))
                }
            }

        }
    }


    /**
     * Splits fractional hours: the integer part becomes hours, and the remainder times 60,
     * truncated, becomes minutes, so 10.0 gives 10小时0分钟. Both parts are printed even when zero,
     * and abs drops the sign of a negative input.
     */
    private fun formatTime(totalHours: Float): String {
        val hours = totalHours.toInt()
        val hh = "${abs(hours)}小时"
        val mm = "${abs((60 * (totalHours - hours)).toInt())}分钟"
        return hh + mm
    }

    override fun observeData() {
    }

    /**
     * The first list load runs here while page is still 1, so its result replaces the list instead
     * of adding to it.
     */
    override fun loadData() {
        loadAppKey()
    }

    /**
     * The page to request next. It is 1 for the first load, goes up by one on each pull to
     * refresh, and is never reset in this class.
     */
    private var page = 1
    private var gamesJob: Job? = null
    override fun onResume() {
        super.onResume()
        // Uses up the flag set in initViews, so the native ad goes into fl_a_container on the
        // first resume after the view is built and not on every resume.
        if (MmkvUtils.getBoolean("isFirst1")) {
            MmkvUtils.put("isFirst1", false)

            val activity = requireActivity()
            val flAdContainer =
                requireView().findViewById<FrameLayout>(R.id.fl_a_container)

            activity.loadGgNative(flAdContainer)
        }
    }

    private var gameList: MutableList<BrainsBean>? = ArrayList()
    /**
     * Reads the cached key on every call, so a key saved by fetchAppKey is reused and only an
     * empty one triggers a new request.
     */
    private fun loadAppKey() {
        appKey = MmkvUtils.getString("appkey")
        if (StringUtils.isEmpty(appKey)) {
            fetchAppKey()
        } else {
            fetchGames()
        }
    }

    /**
     * 请求key
     */
    private fun fetchAppKey() {
        // fetchGames runs from the callback even when no key comes back; appKey is then empty and
        // the request is sent with it.
        KeyManager.requestKey(
            "YOUR_APP_ID", false, "YOUR_APP_SECRET"
        ) { result ->
            appKey = result ?: ""
            MmkvUtils.put("appkey", result)
            fetchGames()
        }
    }


    private fun fetchGames() {
        // Each call replaces gamesJob, so onDestroyView cancels only the latest fetch.
        gamesJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val requestParam = HashMap<String, Any>()
                requestParam.put("appkey", appKey ?: "")
                requestParam.put("pagenum", page)
                // The page size of 5 also sets the end-of-data test below.
                requestParam.put("pagesize", 5)
                val apiService: ApiService =
                    HostRetrofitClient(2).getService()
                val gamesBean = apiService.searchGames(requestParam)

                val refreshLayout =
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                // Whichever way the request ends, the pending indicator is finished. Every fetch
                // after the first comes from a pull to refresh, so it ends as a refresh.
                refreshLayout?.finishRefresh()
                // Any other msg leaves the list, the adapter and the load-more state unchanged;
                // the indicator has already been finished above.
                if (gamesBean.msg == "ok") {
                    // A page of 3 items turns load more off, and a page of 5 turns it on.
                    if (gamesBean.result.list!!.size < 5) {
                        refreshLayout?.setEnableLoadMore(false)
                    } else {
                        refreshLayout?.setEnableLoadMore(true)
                    }
                    // Page 1 takes the response list as gameList; later pages append to that same
                    // list and hand it back to the adapter, so items build up across refreshes.
                    if (page == 1) {
                        gameList = gamesBean.result.list
                        gameAdapter?.setList(gameList)
                    } else {
                        gameList?.let { it.addAll(gamesBean.result.list!!) }
                        gameAdapter?.setList(gameList)
                    }

                    // The listener is set again after every successful fetch, replacing the
                    // earlier one. Tapping tv_answer in a row marks that row as selected.
                    gameAdapter?.let { adapter ->
                        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                            override fun onItemChildClick(
                                adapter: BaseQuickAdapter<*, *>,
                                view: View,
                                position: Int
                            ) {
                                when (view.id) {
                                    R.id.tv_answer -> {
                                        gameAdapter?.setSelectedPosition(position)
                                    }

                                }
                            }
                        })
                    }
                }


            } catch (e: Exception) {
                val refreshLayout =
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                refreshLayout?.finishRefresh()
                // Only network errors show a toast: OkHttp's UnknownHost, SocketTimeout and
                // SSLHandshake failures are all IOExceptions. Other failures, including a null
                // list, only finish the refresh indicator.
                if (e is IOException) {
                    ToastUtils.showShort("请检查网络是否连接!")
                }
            }
        }

    }


    /**
     * Resolved through Koin's getViewModel and used as the fragment's base view model.
     */
    fun getMainViewModel(): MainViewModel {
        return getViewModel<MainViewModel>()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view loads the games again.
        gamesJob?.cancel()
    }

}
