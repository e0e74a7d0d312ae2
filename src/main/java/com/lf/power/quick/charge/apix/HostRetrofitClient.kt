/*
 * Wraps the ApiService for one host type. The service and its client are built lazily on the first
 * getService call, and every client shares the cookie jar from CookieHolder.
 */
package com.lf.power.quick.charge.apix

import com.lf.power.quick.charge.config.CookieHolder
import okhttp3.OkHttpClient

/**
 * 按 host 类型构建 Retrofit 服务，服务实例延迟创建。
 */
class HostRetrofitClient(hostType: Int) : BaseRetrofitClient() {

    private val apiService: ApiService by lazy { createService(ApiService::class.java, hostType) }

    override fun configureBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieHolder.cookieJar)
    }

    fun getService(): ApiService = apiService
}
