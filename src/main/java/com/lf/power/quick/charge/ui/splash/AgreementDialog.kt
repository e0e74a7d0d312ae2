/*
 * Shows a modal consent dialog with the app's privacy notice and reports the user's choice through
 * a callback. The companion show builds the dialog, stores the callback and owner activity, then
 * displays it; onCreate inflates the layout and setupAgreementText fills the text and wires both
 * buttons. Outside taps are ignored and Back finishes the owner activity, so agree is the only
 * button that dismisses the dialog.
 */
package com.lf.power.quick.charge.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.web.H5Launcher
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.SJSpanUtils
import com.umeng.analytics.MobclickAgent

class AgreementDialog(context: Context) : Dialog(context) {
    /**
     * Set before showing; both button handlers dereference it with !!.
     */
    private var listener: AgreementCallback? = null

    fun setListener(agreementCallback: AgreementCallback?) {
        listener = agreementCallback
    }

    interface AgreementCallback {
        fun onAgree()

        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.zh_app_splash_dialog_agreement)
        setCanceledOnTouchOutside(false)
        // A transparent window background lets the layout draw its own dialog shape; the layout
        // call then gives full width and content height.
        getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        getWindow()!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setupAgreementText()
    }

    private fun setupAgreementText() {
        val tvTitle = findViewById<TextView>(com.lf.power.quick.R.id.tv_agreement_title)
        tvTitle.setText("欢迎使用" + context.getString(R.string.app_name))

        val tvContent = findViewById<TextView?>(com.lf.power.quick.R.id.tv_agreement)!!
        // Stops the TextView painting a highlight behind a tapped clickable span.
        tvContent.highlightColor = Color.TRANSPARENT

        // The two bracketed titles are the only styled, tappable segments; each is followed in the
        // chain by its color and click span, and create() finishes the chain.
        SJSpanUtils.with(findViewById<TextView?>(com.lf.power.quick.R.id.tv_agreement))
            .append("根据《常见类型移动互联网应用程序必要个人信息范围规定》，" + context.getString(R.string.app_name) + "为拍摄美化类APP，基本功能服务为“电量查询、耗电监测、充电次数查询”。")
            .append("\n\n在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Logs an analytics event before opening the page; the second title does the
                    // same with its own event id.
                    MobclickAgent.onEvent(context, "ysxy")
                    AgreementLinks.openPrivacyAgreement(context)
                }

                // Replaces the span's default link paint with the same fixed color as its
                // foreground setting, plus an underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("和")
            .append("《用户服务协议》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    MobclickAgent.onEvent(context, "xhys")
                    AgreementLinks.openUserAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(Color.parseColor("#48C9E6"))
                    ds.isUnderlineText = true
                }
            })
            .append("全部条款。您同意隐私政策仅代表您已了解应用提供的功能。无须个人信息，即可使用基本功能服务。")
            .create()

        findViewById<TextView>(com.lf.power.quick.R.id.tv_cancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Cancel does not dismiss; the callback decides what happens next.
                    listener!!.onCancel()
                }
            })

        findViewById<TextView>(com.lf.power.quick.R.id.tv_agree)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The callback runs before dismiss, so it sees the dialog still showing.
                    listener!!.onAgree()
                    dismiss()
                }
            })
    }

    // Back closes the owning activity; every key is consumed.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only show() sets the owner; a dialog built without setOwnerActivity gets null here,
            // so Back is consumed but does nothing.
            val activity = getOwnerActivity()
            if (activity != null) activity.finish()
        }
        return true
    }

    object AgreementLinks {
        fun openUserAgreement(context: Context) {
            // Both links store the same flag before launching their page.
            MmkvUtils.put("agreementDialogIsClick", true)
            H5Launcher.startH5Page(
                context,
                "user_agreement",
                "用户协议",
                1
            )
        }

        fun openPrivacyAgreement(context: Context) {
            MmkvUtils.put("agreementDialogIsClick", true)
            H5Launcher.startH5Page(
                context,
                "privacy_agreement",
                "隐私协议",
                1
            )
        }
    }

    companion object launcher {
        fun show(activity: Activity?, listener: AgreementCallback?) {
            // A null activity shows nothing, and the listener is never called.
            if (activity != null) {
                val dialog = AgreementDialog(activity)
                dialog.setListener(listener)
                // Lets onKeyDown find and finish this activity when Back is pressed.
                dialog.setOwnerActivity(activity)
                dialog.show()
            }
        }
    }
}
