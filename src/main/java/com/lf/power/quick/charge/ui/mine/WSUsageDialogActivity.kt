/*
 * Shows a screen pinned to the bottom of the display at full width, which plays a frame animation
 * while open and stops it when destroyed.
 */
package com.lf.power.quick.charge.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.lf.power.quick.charge.R
import kotlinx.android.synthetic.main.zh_activity_usage_dialog.*

class WSUsageDialogActivity : AppCompatActivity() {
    private var animDrawable: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zh_activity_usage_dialog)
        //把该界面 设置显示在底部
        window.setGravity(Gravity.BOTTOM)
        //设置 该界面占宽和高
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The attributes are assigned back to the window so that the changed width and height take
        // effect.
        window.attributes = params
        // This cast throws if the image's drawable is not an AnimationDrawable, so the layout must
        // supply one.
        animDrawable = iv_usage_anim.drawable as AnimationDrawable
        animDrawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The animation is stopped only if the cast succeeded and it is still running.
        if (animDrawable != null && animDrawable!!.isRunning) {
            animDrawable!!.stop()
        }
    }
}
