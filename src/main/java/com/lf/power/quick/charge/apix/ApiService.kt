/*
 * Declares the Retrofit calls that run against whichever base URL the client was built with. The
 * game search takes free-form query parameters. The agreement-config and feedback calls return the
 * XTApiResult envelope holding a code, a message and data.
 */
package com.lf.power.quick.charge.apix

import com.lf.power.quick.charge.bean.GamesBean
import com.lf.power.quick.charge.bean.XTAgreementConfig
import com.lf.power.quick.charge.bean.XTFeedbackBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ApiService {
    @GET("jzw/search")
    suspend fun searchGames(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): GamesBean

    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): XTApiResult<List<XTAgreementConfig>>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(@Body body: XTFeedbackBean): XTApiResult<String>
}
