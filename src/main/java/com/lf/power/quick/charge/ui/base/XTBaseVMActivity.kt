/*
 * Creates mViewModel and registers its observers before the base initPage runs initViews and
 * initListener, so both can use the lateinit model.
 */
package com.lf.power.quick.charge.ui.base

import android.os.Bundle
import com.lf.power.quick.charge.vm.BaseViewModel

abstract class XTBaseVMActivity<VM : BaseViewModel> : XTBaseActivity() {

    lateinit var mViewModel: VM

    override fun initPage(savedInstanceState: Bundle?) {
        mViewModel = createViewModel()
        observeData()
        super.initPage(savedInstanceState)
    }

    abstract fun createViewModel(): VM

    abstract fun observeData()

}
