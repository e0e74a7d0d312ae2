/*
 * Asks the user to confirm an account unregistration. The constructor's type chooses the wording,
 * which is set once in initViews. Only the sure button reports back, through onConfirm, before
 * dismissing; cancel just dismisses.
 */
package com.lf.power.quick.charge.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.bindClick
import com.lf.power.quick.charge.config.loadGgNative

class UnregisterAccountDialog(
    private var context: Context,
    private var type:Int
) : BaseDialog(context) {

    interface OnUnregisterListener {
        fun onConfirm()
    }

    var listener: OnUnregisterListener? = null
        /**
         * This can only be written inside the class, so callers assign it through
         * setOnUnregisterListener.
         */
        private set

    fun setOnUnregisterListener(listener: OnUnregisterListener) {
        this.listener = listener
    }

    override fun getLayoutId() = com.lf.power.quick.charge.R.layout.zh_dialog_unregist_account
    override fun getDimAmount() = 0.8f
    override fun getShowAnimator(): AnimatorSet? = null
    override fun getDismissAnimator(): AnimatorSet? = null

    override fun initViews() {
        (context as Activity).loadGgNative(findViewById<FrameLayout>(R.id.fl_a_container))
        findViewById<FrameLayout>(R.id.fl_a_container)
        findViewById<TextView>(R.id.tv_sure).bindClick {
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).bindClick { dismiss() }

        // Type 1 also rewrites the title and the confirm label. Any other type sets only the
        // content, leaving the title and button text from the layout. Both contents go through
        // Html.fromHtml so that the font tag colours the middle phrase #FF3E3E.
        if(type==1) {
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            findViewById<TextView>(R.id.tv_sure).text = "确认"
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销")

        }else
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
    }
}
