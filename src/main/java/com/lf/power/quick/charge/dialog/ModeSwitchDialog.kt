/*
 * Shows a dimmed (0.8) confirmation dialog for switching to one of three numbered modes, and
 * passes no show or dismiss animator sets to BaseDialog. The constructor's mode is used twice:
 * initViews uses it to choose the title and the image states, and the confirm button reports that
 * same value back through listener before dismissing. The close icon only dismisses.
 */
package com.lf.power.quick.charge.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lf.power.quick.R
import com.lf.power.quick.charge.config.bindClick

class ModeSwitchDialog(
    private val context: Context, private val mode: Int
) : BaseDialog(context) {

    interface OnModeSelectListener {
        fun onModeSelected(mode: Int)
    }

    /**
     * This is read when the confirm button is tapped, not in initViews, so it can be assigned any
     * time before the tap. While it is null, confirm only dismisses.
     */
    var listener: OnModeSelectListener? = null

    override fun getLayoutId() = com.lf.power.quick.charge.R.layout.zh_dialog_mode_switch
    override fun getDimAmount() = 0.8f
    override fun getShowAnimator(): AnimatorSet? = null
    override fun getDismissAnimator(): AnimatorSet? = null

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_close).bindClick { dismiss() }
        findViewById<TextView>(R.id.tv_sure).bindClick {
            // This reports the mode given at construction rather than anything picked inside the
            // dialog, so the caller gets back exactly the value it passed in.
            listener?.onModeSelected(mode)
            dismiss()
        }
        // Only 2, 3 and 4 are handled. Any other mode leaves the title and images as the layout
        // defines them. Each branch sets all five image_2 to image_6 selection flags, so what is
        // shown never depends on the earlier state of those views.
        when (mode) {
            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "智能省电模式"
                // image_1 gets drawable level 4 for modes 2 and 3, and level 0 for mode 4.
                findViewById<ImageView>(R.id.image_1).setImageLevel(4)
                // Mode 2 is the only case that marks any image selected. Modes 3 and 4 clear all
                // five flags.
                findViewById<ImageView>(R.id.image_2).isSelected = true
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "超长待机模式"
                findViewById<ImageView>(R.id.image_1).setImageLevel(4)
                findViewById<ImageView>(R.id.image_2).isSelected = false
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
            4-> {
                findViewById<TextView>(R.id.tv_title).text = "睡眠模式"
                findViewById<ImageView>(R.id.image_1).setImageLevel(0)
                findViewById<ImageView>(R.id.image_2).isSelected = false
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
        }
    }

}
