/*
 * Shows a one-button notice after deletion; tapping the sure button calls the optional finish
 * listener and then dismisses the dialog.
 */
package com.lf.power.quick.charge.ui.clean.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.bindClick
import com.lf.power.quick.charge.dialog.BaseDialog

class DeleteFinishDialog(private val mContext: Context) : BaseDialog(mContext) {

    /**
     * Stays null unless setListener is called, in which case the tap only dismisses.
     */
    private var listener: OnFinishListener? = null

    fun getListener(): OnFinishListener? {
        return listener
    }

    fun setListener(onFinishListener: OnFinishListener) {
        this.listener = onFinishListener
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.yh_dialog_delete_file_finish
    }


    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    override fun getDismissAnimator(): AnimatorSet? {
        return null
    }

    override fun initViews() {
        // This is the only click handler bound here; the callback fires before dismiss.
        findViewById<TextView>(R.id.tv_sure).bindClick {
            listener?.onFinish()
            dismiss()
        }
    }

    /**
     * Fired once per tap on the sure button, with no arguments.
     */
    interface OnFinishListener {
        fun onFinish()
    }
}
