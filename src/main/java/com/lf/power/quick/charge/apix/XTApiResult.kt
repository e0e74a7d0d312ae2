/*
 * Server envelope: apiData returns data on code 200, null if 200 has no data, and throws
 * ApiException for any other code.
 */
package com.lf.power.quick.charge.apix

/**
 * code
 * 200 成功
 */
data class XTApiResult<T>(val code: Int, val message: String, var data: T?) {
    fun apiData(): T? {
        if (code == 200) {
            if (data != null) return data
        } else {
            throw ApiException(code, message)
        }
        return null
    }
}
