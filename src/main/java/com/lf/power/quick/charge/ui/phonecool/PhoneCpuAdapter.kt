/*
 * Shows each WSPhoneCpuScanBean as a row with its text. The row shows either a progress indicator
 * or a done icon, depending on the bean's isComplate flag.
 */
package com.lf.power.quick.charge.ui.phonecool

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R

class PhoneCpuAdapter(private val mContext: Context) : BaseQuickAdapter<WSPhoneCpuScanBean, BaseViewHolder>(R.layout.zh_item_phone_cpu, null) {

    override fun convert(holder:BaseViewHolder, item:WSPhoneCpuScanBean)  {
        holder.setText(R.id.tv_content, item.content)
        // Both views are set on every bind because a recycled row may still show the opposite
        // state from its previous item.
        if(!item.isComplate){
            holder.setVisible(R.id.progress, true)
            holder.setGone(R.id.iv_complate, true)
        }else{
            holder.setGone(R.id.progress, true)
            holder.setVisible(R.id.iv_complate, true)
        }

    }
}
