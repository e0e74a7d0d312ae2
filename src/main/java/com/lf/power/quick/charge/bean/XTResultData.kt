package com.lf.power.quick.charge.bean

/**
 * Outcome of a repository call: Success carries the server's data (which may be null), Error the
 * exception that ended the call.
 */
sealed class XTResultData<out T> {
    data class Success<out T>(val data: T?) : XTResultData<T>()
    data class Error(val exception: Exception) : XTResultData<Nothing>()
}
