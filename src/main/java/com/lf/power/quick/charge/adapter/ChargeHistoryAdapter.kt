/*
 * Renders one cell per Int in the list: -1 gives an empty cell and any other value is shown as a
 * day number. ChargingHistory.hasChargedOnDay decides whether that number is drawn in the accent
 * colour with the charging icon shown, or in the plain colour with the icon hidden.
 */
package com.lf.power.quick.charge.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.util.ChargingHistory

class ChargeHistoryAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.zh_item_charg_history) {
    override fun convert(holder: BaseViewHolder, day: Int) {
        // A placeholder cell is cleared, because a recycled holder would otherwise keep the
        // previous day's number and icon.
        if (day == -1) {
            holder.setText(R.id.tv_day, "")
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.INVISIBLE
            return
        }
        holder.setText(R.id.tv_day, day.toString())
        if (ChargingHistory.hasChargedOnDay(day)) {
            holder.setTextColor(R.id.tv_day,context.resources.getColor(R.color.color_652AFE))
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.VISIBLE
        } else {
            holder.setTextColor(R.id.tv_day,context.resources.getColor(R.color.color333333))
            // INVISIBLE rather than GONE keeps the icon's space, so cells lay out the same whether
            // or not that day had a charge.
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.INVISIBLE
        }
    }
}
