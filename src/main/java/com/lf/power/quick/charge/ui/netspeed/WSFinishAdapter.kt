/*
 * Binds a result list with two view types. Type 1 rows only inflate their layout. Type 2 rows are
 * filled according to itemId with an icon, a coloured title, a tinted action button and a line of
 * text containing a red figure. The view type comes from each bean through the library's
 * multi-item mechanism, while itemId picks which of four cards a content row shows. Taps on the
 * button go to whatever child-click listener the adapter's owner registers.
 */
package com.lf.power.quick.charge.ui.netspeed

import android.graphics.Color
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.netspeed.bean.FFFinishBean
import com.lf.power.quick.charge.util.SJSpanUtils
import org.jetbrains.anko.backgroundDrawable
import java.util.Random

class WSFinishAdapter(list: MutableList<FFFinishBean>?) : BaseMultiItemQuickAdapter<FFFinishBean, BaseViewHolder>(list) {

    init {
        // Only types 1 and 2 have a layout registered here.
        addItemType(1, R.layout.cs_item_finish)
        addItemType(2, R.layout.cs_item_finish_content)
        // Clicks on tv_btn go to the adapter's child-click listener rather than the row click
        // listener, so the owner handles the button through that listener.
        addChildClickViewIds(R.id.tv_btn)
    }

    override fun convert(holder: BaseViewHolder, item: FFFinishBean) {
        when (holder.itemViewType) {
            2 -> {
                val tvContent = holder.getView<TextView>(R.id.tv_content)
                // An itemId outside 1 to 4 matches no branch, so the row keeps whatever text, icon
                // and colours its layout or a previously bound row left in it.
                when (item.itemId) {
                    1 -> {
                        // The figure comes from Random on every bind, not from the device.
                        // nextInt(500) + 500 gives 500 to 999, so a row might show 742MB and then
                        // a different value after being rebound.
                        SJSpanUtils.with(tvContent)
                            .append("发现还有")
                            .append("${Random().nextInt(500) + 500}MB")
                            .setForegroundColor(Color.parseColor("#FD1E23"))
                            .bold()
                            .append("垃圾未清理")
                            .create()

                        holder.setImageResource(R.id.tv_icon, R.mipmap.finish_sdql)
                        holder.setText(R.id.tv_title, "深度清理")
                        holder.setTextColor(R.id.tv_title, Color.parseColor("#179EFB"))
                        val btn = holder.getView<TextView>(R.id.tv_btn)
                        // mutate() gives this view a drawable whose state is not shared with other
                        // drawables loaded from the same resource, so tinting one card's button
                        // leaves the buttons of other rows untouched. If the view has no
                        // background, nothing is tinted.
                        btn.backgroundDrawable?.mutate()?.let {
                            DrawableCompat.setTint(it, Color.parseColor("#179EFB"))
                            btn.backgroundDrawable = it
                        }
                        btn.text = "立即清理"
                    }

                    2 -> {
                        // The temperature is random too: nextInt(20) + 20 gives 20 to 39.
                        SJSpanUtils.with(tvContent)
                            .append("警告！手机温度")
                            .append("${Random().nextInt(20) + 20}°C")
                            .setForegroundColor(Color.parseColor("#FD1E23"))
                            .bold()
                            .append("，请尽快降温")
                            .create()

                        holder.setImageResource(R.id.tv_icon, R.mipmap.finish_sjjw)
                        holder.setText(R.id.tv_title, "手机降温")
                        holder.setTextColor(R.id.tv_title, Color.parseColor("#1096FA"))
                        val btn = holder.getView<TextView>(R.id.tv_btn)
                        btn.backgroundDrawable?.mutate()?.let {
                            DrawableCompat.setTint(it, Color.parseColor("#1096FA"))
                            btn.backgroundDrawable = it
                        }
                        btn.text = "立即降温"
                    }

                    3 -> {
                        // The percentage ends the text, and nextInt(7) + 20 gives 20 to 26, so no
                        // plain text follows the styled figure.
                        SJSpanUtils.with(tvContent)
                            .append("发现您手机卡顿！点击立马提速")
                            .append("${Random().nextInt(7) + 20}%")
                            .setForegroundColor(Color.parseColor("#FD1E23"))
                            .bold()
                            .create()

                        holder.setImageResource(R.id.tv_icon, R.mipmap.finish_wljs)
                        holder.setText(R.id.tv_title, "网络加速")
                        holder.setTextColor(R.id.tv_title, Color.parseColor("#947EFE"))
                        val btn = holder.getView<TextView>(R.id.tv_btn)
                        btn.backgroundDrawable?.mutate()?.let {
                            DrawableCompat.setTint(it, Color.parseColor("#947EFE"))
                            btn.backgroundDrawable = it
                        }
                        btn.text = "立即加速"
                    }

                    4 -> {
                        // The count comes first in the text, and nextInt(5) + 2 gives 2 to 6.
                        // Unlike the other cards, no bold call is made, so this figure is only
                        // coloured.
                        SJSpanUtils.with(tvContent)
                            .append("${Random().nextInt(5) + 2}个")
                            .setForegroundColor(Color.parseColor("#FD1E23"))
                            .append("应用正在耗电")
                            .create()

                        holder.setImageResource(R.id.tv_icon, R.mipmap.finish_cjsd)
                        holder.setText(R.id.tv_title, "一键省电")
                        holder.setTextColor(R.id.tv_title, Color.parseColor("#11D5E2"))
                        val btn = holder.getView<TextView>(R.id.tv_btn)
                        btn.backgroundDrawable?.mutate()?.let {
                            DrawableCompat.setTint(it, Color.parseColor("#11D5E2"))
                            btn.backgroundDrawable = it
                        }
                        btn.text = "立即处理"
                    }
                }
            }
        }
    }
}
