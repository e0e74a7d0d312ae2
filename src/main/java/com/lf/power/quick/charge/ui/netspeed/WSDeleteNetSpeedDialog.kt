package com.lf.power.quick.charge.ui.netspeed

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.lf.power.quick.charge.R

class WSDeleteNetSpeedDialog(private val activity: Activity) : Dialog(activity, R.style.UpdateDialog) {

    protected var widthScale = 1f
    protected var width = 0
    protected var dm: DisplayMetrics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cs_dialog_netspeed_delete)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dm = activity.resources.displayMetrics
        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        widthScale = 1f
        width = if (widthScale.toDouble() == 0.0) WindowManager.LayoutParams.WRAP_CONTENT else (dm!!.widthPixels * widthScale).toInt()
        val p = window!!.attributes
        p.width = width
        p.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = p
    }

    private fun initView() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(mClickListener())
    }

    private inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_cancel -> {
                    dismiss()
                }

                R.id.tv_sure -> {
                    listener?.sure()
                    dismiss()
                }
            }
        }
    }

    var listener: OnSelectButtonListener? = null

    interface OnSelectButtonListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }
}
