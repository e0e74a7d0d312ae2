/*
 * Fills each history row from a NetSpeedRecord; BaseQuickAdapter inflates the item layout and
 * calls convert once per bound row.
 */
package com.lf.power.quick.charge.ui.netspeed

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.netspeed.bean.NetSpeedRecord

class NetSpeedHistoryAdapter(private val activity: Activity) :
    BaseQuickAdapter<NetSpeedRecord, BaseViewHolder>(R.layout.cs_item_netspeed_history) {

    override fun convert(holder: BaseViewHolder, item: NetSpeedRecord) {
        holder.setText(R.id.tv_createTime, item.createTime)
        holder.setText(R.id.tv_downSpeed, item.downSpeed)
        holder.setText(R.id.tv_upSpeed, item.upSpeed)
        // Values appear exactly as stored strings, with no formatting or units added here.
        holder.setText(R.id.tv_nds, item.nds)
    }
}
