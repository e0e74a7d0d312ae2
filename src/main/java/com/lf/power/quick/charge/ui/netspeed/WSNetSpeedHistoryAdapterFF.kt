/*
 * Fills each net speed history row with the record's creation time, download speed, upload speed
 * and nds value, passing each one to its TextView exactly as stored, with no formatting.
 */
package com.lf.power.quick.charge.ui.netspeed

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.netspeed.bean.NetSpeedRecord

class WSNetSpeedHistoryAdapterFF(private val activity: Activity) :
    BaseQuickAdapter<NetSpeedRecord, BaseViewHolder>(R.layout.cs_item_netspeed_history) {

    override fun convert(holder: BaseViewHolder, item: NetSpeedRecord) {
        holder.setText(R.id.tv_createTime, item.createTime)
        holder.setText(R.id.tv_downSpeed, item.downSpeed)
        holder.setText(R.id.tv_upSpeed, item.upSpeed)
        holder.setText(R.id.tv_nds, item.nds)
    }
}
