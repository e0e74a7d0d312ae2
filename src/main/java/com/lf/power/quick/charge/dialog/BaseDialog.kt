/*
 * Turns a subclass's layout, setup code and optional size, dim and animation hooks into a dimmed
 * dialog window of fixed width. onCreate runs its steps in a set order: content view, then window
 * attributes, then initViews, so subclass setup finds its views already inflated. When a dismiss
 * animator is given, the dialog really closes only after that animation has ended.
 */
package com.lf.power.quick.charge.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import com.lf.power.quick.charge.R

/**
 * Base of the app's dialogs: the layout from getLayoutId(), a window getWidthRatio() of the screen
 * wide over a getDimAmount() dim, then initViews(). Show and dismiss play the subclass's animators
 * when it gives any.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.DialogTheme2) {

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    protected open fun getWidthRatio(): Float = 0.8f

    protected open fun getDimAmount(): Float = 0.5f

    protected open fun getShowAnimator(): AnimatorSet? = null

    protected open fun getDismissAnimator(): AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.let {
            // The transparent background leaves the layout's own shape visible, and dimAmount
            // takes effect only when FLAG_DIM_BEHIND is set.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val lp = it.attributes
            // For example, a 1080 px wide screen with a ratio of 0.8 gives a dialog 864 px wide.
            lp.width = (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt()
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.dimAmount = getDimAmount()
            it.attributes = lp
        }
        initViews()
    }

    override fun show() {
        super.show()
        getShowAnimator()?.let {
            it.setTarget(window?.decorView)
            it.start()
        }
    }

    override fun dismiss() {
        val animator = getDismissAnimator()
        // With no animator, or when nothing is showing, the dialog closes at once because there is
        // nothing to animate.
        if (animator == null || !isShowing) {
            super.dismiss()
            return
        }
        animator.setTarget(window?.decorView)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Calling dismiss() here would go back through this override and restart the
                // animation instead of closing the dialog.
                dismissNow()
            }
        })
        animator.start()
    }

    private fun dismissNow() = super.dismiss()
}
