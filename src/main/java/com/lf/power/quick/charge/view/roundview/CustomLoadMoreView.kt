/*
 * Supplies the lists' load-more footer. getRootView inflates one layout that holds a text view per
 * state, and each getter hands the base class the view for its state to show or hide.
 */
package com.lf.power.quick.charge.view.roundview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.power.quick.charge.R

/** The lists' load-more row: one text per state (loading, complete, end, failed). */
class CustomLoadMoreView : BaseLoadMoreView() {

    /**
     * The row is inflated without attaching it, because the list adds the row itself.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.shared_view_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.tv_load_more_loading)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.tv_load_more_complete)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.tv_load_more_end)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.tv_load_more_fail)
}
