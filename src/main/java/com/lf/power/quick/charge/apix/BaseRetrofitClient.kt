/*
 * Builds each Retrofit service on a new OkHttpClient whose chain adds the common parameters, logs
 * each call and buffers the response body, with 5-second connect and read timeouts. Subclasses
 * finish the client through configureBuilder, which runs last, and may override buildCommonParams.
 */
package com.lf.power.quick.charge.apix

import com.lf.power.quick.charge.util.AppInfo
import com.lf.power.quick.charge.util.DeviceUtils
import com.lf.power.quick.charge.util.MmkvUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 统一构建 Retrofit：
 * 1) 公共请求参数
 * 2) 公共拦截器顺序
 * 3) 请求日志
 * 子类通过模板方法覆盖公共参数/拦截器，拿到同一套构建流程。
 */
abstract class BaseRetrofitClient {

    /**
     * Buffers the body into a string and rewraps it with its original content type, so code
     * further along can still read it.
     */
    private val interceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        val responseBody = response.body
        val contentType = responseBody?.contentType()
        val content = responseBody?.string()
        // 读取后重新包装响应体，保证下游仍可读取
        response.newBuilder()
            .body(content?.toResponseBody(contentType))
            .build()
    }

    /**
     * A host type outside 1 to 3 makes ApiHostResolver throw before any client is built.
     */
    fun <S> createService(serviceClass: Class<S>, host: Int): S {
        val client = createHttpClient()
        val retrofit = Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ApiHostResolver.getHostUrl(host))
                .build()
        return retrofit.create(serviceClass)
    }

    private fun createHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

        // Added first, the parameter interceptor is outermost: it sees the request before logging
        // and the response after buffering.
        val builder = OkHttpClient.Builder()
            .addInterceptor(ParamsInterceptor(buildCommonParams()))
            .addInterceptor(loggingInterceptor)
            .addInterceptor(interceptor)
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)

        configureBuilder(builder)
        return builder.build()
    }

    /**
     * Built once per client, so reqtime holds the client's creation time, not each request's time.
     */
    protected open fun buildCommonParams(): Map<String, Any> {
        val params = HashMap<String, Any>()
        val manufacturer = DeviceUtils.getManufacturer()
        val brand = manufacturer.lowercase(Locale.getDefault())
        val time = System.currentTimeMillis()
        // Version name 1.2.3 becomes 123; any non-digit character left after removing the dots
        // makes toInt throw.
        val appVersionCode = AppInfo.getVersionName().replace(".", "").toInt()
        // A missing stored channel is sent as an empty string.
        val appchannel = MmkvUtils.getString("dst_chl") ?: ""
        val imei = ""
        params["brand"] = brand
        params["reqtime"] = time
        params["reqAppSource"] = "dcscws"
        params["appver"] = appVersionCode
        params["reqimei"] = imei
        params["channel"] = appchannel
        return params
    }

    protected abstract fun configureBuilder(builder: OkHttpClient.Builder)
}
