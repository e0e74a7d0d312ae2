/*
 * Builds an explicit intent with url, title and type extras and starts UserH5Activity; a null
 * context throws at the non-null assertion before anything launches.
 */
package com.lf.power.quick.charge.ui.web

import android.content.Context
import android.content.Intent

object H5Launcher {
    interface H5Listener

    fun startH5Page(context: Context?, url: String?, title: String?, type: Int = 0) {
        val intent = Intent()
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        intent.setClass(context!!, UserH5Activity::class.java)
        context.startActivity(intent)
    }
}
