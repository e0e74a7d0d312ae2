/*
 * Binds a list of Drawable icons to rows of the zh_item_app layout. Each bound row gets its
 * drawable loaded through Glide into that row's iv_app_icon image view.
 */
package com.lf.power.quick.charge.ui.phonecool

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R

class AppIconAdapter(private val mContext: Context) : BaseQuickAdapter<Drawable, BaseViewHolder>(R.layout.zh_item_app, null) {

    override fun convert(holder:BaseViewHolder, item:Drawable) {
        Glide.with(mContext).load(item).into(holder.getView<ImageView>(R.id.iv_app_icon))
    }
}
