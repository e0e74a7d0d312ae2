package com.lf.power.quick.charge.util

import android.content.Context
import android.net.ConnectivityManager
import com.lf.power.quick.charge.app.XTMyApplication
import com.lf.power.quick.charge.bean.XTResultData

object SizeUtils {

    /** Runs a request; an exception it throws comes back as XTResultData.Error. */
    suspend fun <T> invokeBlock(block: suspend () -> XTResultData<T>): XTResultData<T> {
        return try {
            block()
        } catch (e: Exception) {
            XTResultData.Error(e)
        }
    }

    /** True when the active network is connected. */
    fun isNetworkConnected(): Boolean {
        val manager = XTMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
