/*
 * Binds photo and video entries to rows that show a formatted size, the selection state and a
 * thumbnail. Glide loads the thumbnail from the item's path and center-crops it. The mode_type
 * value picks the placeholder and error image: 1 uses the photo image and 2 uses the video image.
 */
package com.lf.power.quick.charge.ui.clean.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.clean.bean.FileUtils
import com.lf.power.quick.charge.ui.clean.bean.VideoPhoto

class FFVideoPhotoAdapter(context: Context) : BaseQuickAdapter<VideoPhoto, BaseViewHolder>(R.layout.yh_item_video_photo) {
    override fun convert(helper: BaseViewHolder, item: VideoPhoto) {
        val constraintLayout = helper.getView<ImageView>(R.id.iv_selected)
        val iv_image = helper.getView<ImageView>(R.id.iv_image)
        helper.setText(R.id.tv_size, FileUtils.formetFileSize(item.size).toString())
        constraintLayout.isSelected = item.isSelect
        // For any other mode_type no load is started, so the image view keeps whatever it already
        // shows.
        when (item.mode_type) {
            1 -> {
                // Glide.with uses the adapter's context, so the load follows that context's
                // lifecycle.
                Glide.with(context).load(item.path)
                    .placeholder(R.mipmap.mode_photo)
                    .error(R.mipmap.mode_photo)
                    .centerCrop()
                    .into(iv_image)
            }
            2 -> {
                Glide.with(context).load(item.path)
                    .placeholder(R.mipmap.mode_video)
                    .error(R.mipmap.mode_video)
                    .centerCrop()
                    .into(iv_image)
            }
        }

    }
}
