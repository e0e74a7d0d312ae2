/*
 * Lists stored speed-test records from NetSpeedHistory in a vertical list, with an empty layout
 * when there are none. The delete icon opens a confirmation dialog, and confirming clears every
 * record. One loader, loadHistory, fills the list on open and again after a clear, and it also
 * shows or hides the delete icon to match the data.
 */
package com.lf.power.quick.charge.ui.netspeed

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ViewClickHelper
import kotlinx.android.synthetic.main.cs_activity_net_speed_history.*

class WSNetSpeedHistoryActivityFF : XTBaseActivity() {

    private var adapter: NetSpeedHistoryAdapter? = null

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this,rl_main_top)
        val barConfig = ImmersionBar.with(this)
        barConfig.statusBarDarkFont(false)
        barConfig.init()
        iv_back.setOnClickListener {
            finish()
        }
        // The debounced listener stops fast repeat taps from opening more than one dialog.
        ViewClickHelper.setOnClickDebounced(iv_delete, object : ViewClickHelper.ClickListener {
            override fun onClick() {
                val dialog = NetSpeedDeleteDialog(this@WSNetSpeedHistoryActivityFF)
                dialog.listener = (object : NetSpeedDeleteDialog.OnSureListener {
                    override fun onSure() {
                        NetSpeedHistory.clearRecords()
                        // The list is reloaded after the clear so it shows the empty layout and
                        // the delete icon is hidden.
                        loadHistory()
                    }
                })
                dialog.show()
            }
        })
        adapter = NetSpeedHistoryAdapter(this)
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler_view.adapter = adapter
        // The empty layout is set before the first load, so an empty history shows it at once.
        adapter!!.setEmptyView(R.layout.cs_item_netspeed_history_empty)
        loadHistory()
    }

    private fun loadHistory() {
        val records = NetSpeedHistory.getRecords()
        // A null or empty history hides the delete icon, so there is nothing to delete.
        if (records.isNullOrEmpty()) {
            iv_delete.visibility = View.GONE
        } else {
            iv_delete.visibility = View.VISIBLE
        }
        adapter?.setList(records)
    }

    override fun initListener() {}

    override fun getLayoutId(): Int {
        return R.layout.cs_activity_net_speed_history
    }
}
