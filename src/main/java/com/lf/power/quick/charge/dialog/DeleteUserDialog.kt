/*
 * Builds an 80%-width confirmation dialog with no show or dismiss animators. It passes
 * fl_a_container to loadGgNative, and it fills tv_content with a warning text that has the app
 * name inserted three times. tv_sure runs the registered OnConfirmListener, if there is one, and
 * then dismisses; tv_cancel only dismisses. The listener has to be set before the user confirms,
 * or confirming simply closes the dialog.
 */
package com.lf.power.quick.charge.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.config.bindClick
import com.lf.power.quick.charge.config.loadGgNative
import com.lf.power.quick.charge.util.SJSpanUtils

/**
 * 撤销隐私政策同意弹框
 */
class DeleteUserDialog(myContext: Context) : BaseDialog(myContext) {

    private var context:Context? = myContext

    override fun getWidthRatio(): Float
        = 0.8f

    override fun getLayoutId(): Int
        = R.layout.zh_dialog_delete_user

    override fun initViews() {
        // The cast requires the dialog to be constructed with an Activity context; any other
        // Context makes initViews throw ClassCastException.
        val activity = context as Activity
        activity.loadGgNative(findViewById<FrameLayout>(com.lf.power.quick.R.id.fl_a_container))

        findViewById<TextView>(com.lf.power.quick.R.id.tv_sure).bindClick {
            // The listener is optional, so with none set, tapping confirm acts the same as cancel.
            if(confirmListener != null){
                confirmListener!!.onConfirm()
            }
            dismiss()
        }

        findViewById<TextView>(com.lf.power.quick.R.id.tv_cancel).bindClick {
            dismiss()
        }

        SJSpanUtils.with(findViewById<TextView>(com.lf.power.quick.R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(getContext().getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(getContext().getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(getContext().getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()

    }

    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    override fun getDismissAnimator(): AnimatorSet? {
        return null
    }

    /**
     * 弹窗监听器
     */
    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * 弹窗监听器
     */
    private var confirmListener: OnConfirmListener? = null


    fun getConfirmListener(): OnConfirmListener? {
        return confirmListener
    }

    fun setConfirmListener(listener: OnConfirmListener) {
        confirmListener = listener
    }

}
