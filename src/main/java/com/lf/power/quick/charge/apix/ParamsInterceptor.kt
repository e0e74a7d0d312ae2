/*
 * Sends each request as rebuilt by ApiRequestBuilder with the common parameters, then reads the
 * whole reply body into a string. A failed JSON parse only prints a stack trace; the content
 * passes on unchanged.
 */
package com.lf.power.quick.charge.apix

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import org.json.JSONObject

class ParamsInterceptor(
    private val params: Map<String, Any>
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val response = chain.proceed(ApiRequestBuilder.buildRequest(originalRequest, params).build())
        val body = response.body
        var content = ""
        body?.let {
            content = body.string()
            try {
                JSONObject(content)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // A missing body becomes an empty one, and the new body carries no content type.
        return response.newBuilder().body(content.toResponseBody()).build()
    }
}
