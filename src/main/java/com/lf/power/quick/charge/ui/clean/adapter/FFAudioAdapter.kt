/*
 * List adapter for audio entries. Each row shows the entry's formatted size, and its selection
 * icon is marked selected when the entry's isSelect flag is set.
 */
package com.lf.power.quick.charge.ui.clean.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.clean.bean.AudioBean
import com.lf.power.quick.charge.ui.clean.bean.FileUtils

class FFAudioAdapter(context: Context) : BaseQuickAdapter<AudioBean, BaseViewHolder>(R.layout.yh_item_audio) {
    override fun convert(helper: BaseViewHolder, item: AudioBean) {
        val constraintLayout = helper.getView<ImageView>(R.id.iv_selected)
        helper.setText(R.id.tv_size, FileUtils.formetFileSize(item.size).toString())
        // The flag is set on every bind, so a recycled row always matches its current item.
        constraintLayout.isSelected = item.isSelect
    }
}
