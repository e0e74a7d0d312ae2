/*
 * Shows a prompt asking whether to delete the number of files given as count; confirm notifies the
 * optional listener and then closes the dialog, while cancel only closes it.
 */
package com.lf.power.quick.charge.ui.clean.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.bindClick
import com.lf.power.quick.charge.dialog.BaseDialog

class DeleteConfirmDialog(private val mContext: Context, private val count: Int) : BaseDialog(mContext) {

    /**
     * Stays null unless setListener is called, in which case confirming just dismisses.
     */
    private var listener: OnConfirmListener? = null

    fun getListener(): OnConfirmListener? {
        return listener
    }

    fun setListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.yh_dialog_delete_file
    }


    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    override fun getDismissAnimator(): AnimatorSet? {
        return null
    }

    override fun initViews() {
        // The listener runs before dismiss, so it is called while the dialog is still open.
        findViewById<TextView>(R.id.tv_sure).bindClick {
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).bindClick {
            dismiss()
        }

        // count is embedded as given; zero or negative values are shown unchanged.
        findViewById<TextView>(R.id.tv_content).text = "您勾选了${count}个文件，是否确认删除？"
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
