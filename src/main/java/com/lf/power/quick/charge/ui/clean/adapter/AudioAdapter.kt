/*
 * Binds AudioItem entries into yh_item_audio rows, showing only the formatted size and the checked
 * state; the binding does not use the constructor's context.
 */
package com.lf.power.quick.charge.ui.clean.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.clean.media.AudioItem
import com.lf.power.quick.charge.ui.clean.media.FileUtils

class AudioAdapter(context: Context) : BaseQuickAdapter<AudioItem, BaseViewHolder>(R.layout.yh_item_audio) {

    override fun convert(holder: BaseViewHolder, item: AudioItem) {
        val ivSelected = holder.getView<ImageView>(R.id.iv_selected)
        holder.setText(R.id.tv_size, FileUtils.formatSize(item.size))
        // The mark follows isChecked only when the row is rebound, so toggling an item needs a
        // notify to show.
        ivSelected.isSelected = item.isChecked
    }
}
