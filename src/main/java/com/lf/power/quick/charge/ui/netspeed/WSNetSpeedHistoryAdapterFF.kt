package com.lf.power.quick.charge.ui.netspeed

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.netspeed.bean.SJNetSpeedBeanFF

class WSNetSpeedHistoryAdapterFF(private val activity: Activity) :
    BaseQuickAdapter<SJNetSpeedBeanFF, BaseViewHolder>(R.layout.cs_item_netspeed_history) {

    override fun convert(holder: BaseViewHolder, item: SJNetSpeedBeanFF) {
        holder.setText(R.id.tv_createTime, item.createTime)
        holder.setText(R.id.tv_downSpeed, item.downSpeed)
        holder.setText(R.id.tv_upSpeed, item.upSpeed)
        holder.setText(R.id.tv_nds, item.nds)
    }
}
