/*
 * Extends the lazy load: the view model is created and its observers are registered before
 * initViews and loadData, so both can use the lateinit viewModel.
 */
package com.lf.power.quick.charge.ui.base

import com.lf.power.quick.charge.vm.BaseViewModel

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {

    protected lateinit var viewModel: VM

    override fun lazyLoad() {
        viewModel = createViewModel()
        observeData()
        super.lazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun createViewModel(): VM

    abstract fun observeData()
}
