/*
 * Base fragment that inflates the layout a subclass supplies and delays view and data setup until
 * the fragment first resumes while not hidden. On that first resume it runs initView and then
 * initData once. onDestroyView clears the flag, so a recreated view is set up again. It also
 * manages one progress dialog, which is created lazily and reused.
 */
package com.lf.power.quick.charge.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.lf.power.quick.charge.ui.XTProgressDialogFragment

/**
 * 基类Fragment
 */
abstract class XTBaseFragment : Fragment() {

    /**
     * True once setup has run for the current view. It stays true until onDestroyView resets it,
     * which keeps later resumes from repeating setup.
     */
    private var isLoaded: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onResume() {
        super.onResume()
        //首次可见时才初始化view和数据
        if (!isLoaded && !isHidden) {
            onFragmentFirstVisible();
            isLoaded = true;
        }
    }

    /**
     * Subclasses may override this but should keep the order, because views must exist before data
     * is bound to them.
     */
    protected open fun onFragmentFirstVisible() {
        initView();
        initData();
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    /**
     *  初始化data
     */
    abstract fun initData();

    /**
     *  初始化view
     */
    abstract fun initView();

    /**
     * 获取布局ID
     */
    abstract fun setLayoutResId(): Int

    lateinit var wsProgressDialogFragment: XTProgressDialogFragment
    fun showProgressDialog(@StringRes message: Int) {
        // The dialog is created on the first show and reused after that.
        if (!this::wsProgressDialogFragment.isInitialized) {
            wsProgressDialogFragment = XTProgressDialogFragment.newInstance()
        }
        // An already added dialog is not shown again. Nothing is shown if the fragment has no
        // activity.
        if (!wsProgressDialogFragment.isAdded) {
            activity?.supportFragmentManager?.let {
                wsProgressDialogFragment.show(it, message, false)
            }
        }
    }

    fun dismissProgressDialog() {
        if (this::wsProgressDialogFragment.isInitialized) {
            // Only a visible dialog is dismissed. The state-loss variant lets this run after the
            // activity has saved its state.
            if (wsProgressDialogFragment.isVisible) {
                wsProgressDialogFragment.dismissAllowingStateLoss()
            }
        }
    }

}
