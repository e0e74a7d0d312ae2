package com.lf.power.quick.charge.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar

/**
 * Transparent status bar, its icon colour, and the top inset (padding or margin of the status-bar
 * height) for a title view drawn under it. The Boolean means dark icons (for a light background).
 */
object StatusBarUtil {

    private fun statusBarHeight(activity: Activity) = ImmersionBar.getStatusBarHeight(activity)

    /** Adds the status-bar height to the view's top padding, and to its height when that is fixed. */
    fun setStatusBarPadding(activity: Activity, view: View?) {
        if (view == null) return
        val height = statusBarHeight(activity)
        view.layoutParams?.let { if (it.height > 0) it.height += height }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    fun applyTopMargin(activity: Activity, view: View?) {
        val lp = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.topMargin += statusBarHeight(activity)
        view.layoutParams = lp
    }

    /** Transparent status bar with dark or light icons. */
    fun setTranslucent(activity: Activity, dark: Boolean = false) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(dark).init()
    }
}
