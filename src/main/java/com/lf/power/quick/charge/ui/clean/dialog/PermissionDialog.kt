/*
 * Tells the user a permission is missing and picks the message from type; confirm calls the
 * optional listener and then closes the dialog, while cancel just closes it.
 */
package com.lf.power.quick.charge.ui.clean.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.bindClick
import com.lf.power.quick.charge.dialog.BaseDialog

/**
 * type defaults to 0, so callers that omit it get the storage-permission message.
 */
class PermissionDialog(private val mContext: Context, val type: Int = 0) : BaseDialog(mContext) {

    private var listener: OnPermissionListener? = null

    fun getListener(): OnPermissionListener? {
        return listener
    }

    fun setListener(listener: OnPermissionListener) {
        this.listener = listener
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.yh_dialog_permission
    }


    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    override fun getDismissAnimator(): AnimatorSet? {
        return null
    }

    override fun initViews() {
        // The dialog requests nothing itself; acting on the permission is left to whoever
        // implements onConfirm.
        findViewById<TextView>(R.id.tv_sure).bindClick {
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).bindClick {
            dismiss()
        }

        // 0: storage permission, 1: camera permission
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_content).text = "当前应用缺少存储权限，功能无法正常使用。请授予所需权限。"
            }

            // A type other than 0 or 1 matches no branch, leaving tv_content with the layout's own
            // text.
            1 -> {
                findViewById<TextView>(R.id.tv_content).text = "当前应用缺少相机权限，无法正常使用手电筒。请授予所需权限。"
            }
        }
    }

    /**
     * The same callback fires for both types, so the implementer must track which type it built.
     */
    interface OnPermissionListener {
        fun onConfirm()
    }
}
