/*
 * Asks the user to confirm or cancel and reports the choice through listener callbacks, dismissing
 * after either button. The close icon dismisses without calling back, so a listener sees neither
 * onConfirm nor onCancel in that case.
 */
package com.lf.power.quick.charge.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.bindClick
import com.lf.power.quick.charge.config.loadGgNative

class PermissionDialog(
    private val context: Context
) : BaseDialog(context) {

    interface OnPermissionListener {
        fun onConfirm()
        fun onCancel()
    }

    var listener: OnPermissionListener? = null

    override fun getLayoutId() = com.lf.power.quick.charge.R.layout.zh_dialog_setting_permission
    override fun getDimAmount() = 0.8f
    override fun getShowAnimator(): AnimatorSet? = null
    override fun getDismissAnimator(): AnimatorSet? = null

    override fun initViews() {
        (context as Activity).loadGgNative(findViewById<FrameLayout>(R.id.fl_a_container))
        findViewById<ImageView>(R.id.iv_close).bindClick { dismiss() }
        findViewById<TextView>(R.id.tv_sure).bindClick {
            // The callback runs before dismiss, so the listener acts while the dialog is still
            // showing.
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).bindClick {
            listener?.onCancel()
            dismiss()
        }
    }
}
