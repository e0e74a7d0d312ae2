/*
 * A base for fragments that inflate getLayoutId and wait until the first onResume that finds the
 * fragment not hidden before running initViews and then loadData. The isDataLoaded flag limits
 * this to once per view, and onDestroyView clears it so a recreated view loads again.
 */
package com.lf.power.quick.charge.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    private var isDataLoaded: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }


    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化数据
     */
    abstract fun initViews()

    /**
     * 请求数据
     */
    abstract fun loadData()

    override fun onResume() {
        super.onResume()
        // A fragment that is hidden when resumed loads only at a later onResume that finds it
        // shown.
        if (!isDataLoaded && !isHidden) {
            lazyLoad()
            isDataLoaded = true
        }
    }

    protected open fun lazyLoad() {
        initViews()
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isDataLoaded = false
    }
}
