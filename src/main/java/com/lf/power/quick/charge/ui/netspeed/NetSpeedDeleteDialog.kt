/*
 * A modal yes/no dialog that can't be dismissed by an outside touch or the back key, so one of its
 * two buttons must be tapped. onCreate inflates the layout and stores the screen metrics.
 * onAttachedToWindow runs after it once the dialog is shown, and uses those metrics to size the
 * window. Confirm calls the caller-set listener before closing; cancel only closes.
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
import android.view.ViewGroup
import com.lf.power.quick.charge.R

class NetSpeedDeleteDialog(private val activity: Activity) : Dialog(activity, R.style.UpdateDialog) {

    var listener: OnSureListener? = null
    private var displayMetrics: DisplayMetrics? = null
    private var widthRatio: Float = 1.0f
    private var width: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cs_dialog_netspeed_delete)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        // A transparent window background means only the layout's own background is drawn.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Stored for onAttachedToWindow, whose !! depends on onCreate having run first.
        displayMetrics = activity.resources.displayMetrics
        bindButtons()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window

        widthRatio = 1.0f
        // A ratio of 1.0 gives full screen width, e.g. a 1080 px wide screen yields width 1080; a
        // ratio of 0 would mean wrap content.
        width = if (widthRatio == 0.0f)
            ViewGroup.LayoutParams.WRAP_CONTENT
        else
            (displayMetrics!!.widthPixels * widthRatio).toInt()
        val lp = window!!.attributes
        lp.width = width
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    private fun bindButtons() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(ButtonClickListener())
    }

    private inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_cancel -> dismiss()
                R.id.tv_sure -> {
                    // The listener is optional; with none set, confirm just closes like cancel.
                    if (listener != null) {
                        listener!!.onSure()
                    }
                    dismiss()
                }
            }
        }
    }

    interface OnSureListener {
        fun onSure()
    }
}
