/*
 * Binds each BrainsBean row's content and a tv_answer button, and only the row at selectedPosition
 * shows its answer; every other row shows the prompt styling. Taps on tv_answer reach the
 * adapter's child-click listener, which can pass the position to setSelectedPosition so that the
 * old and new rows rebind.
 */
package com.lf.power.quick.charge.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.bean.BrainsBean

class AnswerAdapter : BaseQuickAdapter<BrainsBean, BaseViewHolder>(R.layout.item_home_games) {

    init {
        // 为 tv_answer 注册子控件事件
        addChildClickViewIds(R.id.tv_answer)
    }

    /**
     * Position whose answer is revealed; RecyclerView.NO_POSITION means none is.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun convert(holder: BaseViewHolder, item: BrainsBean) {
        holder.setText(R.id.tv_content, item.content)
        // The match is by adapter position, not by item, so if rows are inserted or removed before
        // it, the revealed answer moves to whichever item now sits at that position.
        if(selectedPosition != holder.adapterPosition){
            holder.setText(R.id.tv_answer, "查看答案")
            holder.setTextColorRes(R.id.tv_answer,R.color.white)
            holder.setBackgroundResource(R.id.tv_answer,R.drawable.shape_main_12)
        }else{
            holder.setText(R.id.tv_answer, item.answer)
            holder.setTextColorRes(R.id.tv_answer,R.color.color_652AFE)
            holder.setBackgroundResource(R.id.tv_answer,R.drawable.shape_main_unselect_12)

        }
    }
    /**
     * The previously revealed row and the new one are notified to rebind, so one answer shows.
     */
    fun setSelectedPosition(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        // This is skipped when nothing was revealed, since NO_POSITION names no row. Selecting the
        // already revealed position notifies it twice, and it stays revealed.
        if (old != RecyclerView.NO_POSITION) notifyItemChanged(old)
        notifyItemChanged(position)
    }

}
