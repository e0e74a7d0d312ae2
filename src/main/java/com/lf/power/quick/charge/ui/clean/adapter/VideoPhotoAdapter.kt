/*
 * Binds MediaItem entries into yh_item_video_photo rows, showing the formatted size, the checked
 * state and a center-cropped Glide thumbnail loaded from item.path. The placeholder and error
 * image depend on item.type, and types other than 1 and 2 load nothing into the image view.
 */
package com.lf.power.quick.charge.ui.clean.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.clean.media.FileUtils
import com.lf.power.quick.charge.ui.clean.media.MediaItem

class VideoPhotoAdapter(context: Context) : BaseQuickAdapter<MediaItem, BaseViewHolder>(R.layout.yh_item_video_photo) {

    override fun convert(holder: BaseViewHolder, item: MediaItem) {
        val ivSelected = holder.getView<ImageView>(R.id.iv_selected)
        val ivImage = holder.getView<ImageView>(R.id.iv_image)

        holder.setText(R.id.tv_size, FileUtils.formatSize(item.size))
        ivSelected.isSelected = item.isChecked

        // 1: 图片, 2: 视频
        when (item.type) {
            // Type 1 shows mode_photo while loading and if loading fails.
            1 -> Glide.with(context)
                .load(item.path)
                .placeholder(R.mipmap.mode_photo)
                .error(R.mipmap.mode_photo)
                .centerCrop()
                .into(ivImage)
            // Type 2 shows mode_video while loading and if loading fails.
            2 -> Glide.with(context)
                .load(item.path)
                .placeholder(R.mipmap.mode_video)
                .error(R.mipmap.mode_video)
                .centerCrop()
                .into(ivImage)
        }
    }
}
