/*
 * Shows a centred, full-width dialog asking the user to confirm deleting net speed records, which
 * can be closed only through its two buttons. onCreate loads the layout, blocks back-key and
 * outside-touch cancelling, and stores the display metrics that onAttachedToWindow later reads to
 * size the window. show() runs onCreate before the window is attached, so the metrics are set by
 * then. Confirming calls the registered listener and then dismisses the dialog.
 */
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
    protected var displayMetrics: DisplayMetrics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cs_dialog_netspeed_delete)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        // The transparent window background means only what the layout itself draws is visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        displayMetrics = activity.resources.displayMetrics
        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        widthScale = 1f
        // With the scale at 1, the width is the full screen width in pixels, e.g. 1080 on a
        // 1080-pixel-wide screen. The height follows the content.
        width = if (widthScale == 0f) WindowManager.LayoutParams.WRAP_CONTENT else (displayMetrics!!.widthPixels * widthScale).toInt()
        val lp = window!!.attributes
        lp.width = width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    private fun initView() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(ButtonClickListener())
    }

    private inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_cancel -> {
                    dismiss()
                }

                // The listener runs before dismiss, so it acts while the dialog is still showing.
                // With no listener set, the dialog just closes.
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
