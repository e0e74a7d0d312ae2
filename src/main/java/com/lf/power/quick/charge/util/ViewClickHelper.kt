/*
 * Routes RxBinding click streams to a ClickListener, passing the first click and dropping the rest
 * within each throttle window.
 */
package com.lf.power.quick.charge.util

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ViewClickHelper {
    interface ClickListener {
        fun onClick()
    }

    fun setOnClickDebounced(view: View, onEvent: ClickListener) {
        RxView.clicks(view)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { aVoid: Void? ->
                onEvent.onClick()
            }
    }

    fun setOnClickRapid(view: View, onEvent: ClickListener) {
        // The same as setOnClickDebounced, with a 300 ms window instead of 2 s.
        RxView.clicks(view)
            .throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe { aVoid: Void? ->
                onEvent.onClick()
            }
    }
}
