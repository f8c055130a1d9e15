/*
 * Retrofit endpoints of the EPG service. Each takes a signed parameter map as its query string and
 * returns the raw Response, so callers can see the HTTP status and the BaseResponse wrapper
 * without an exception on a non-2xx reply.
 */
package app.retrofit

import com.melvero.mca.gvpclient.model.RestartTVUrl
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DraviTroPersonalLiveChannelContents
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface EpgApi {
    @GET("EpgService.svc/GetPersonalLiveChannelContents")
    suspend fun getPersonalLiveChannels(@QueryMap params: Map<String, String>): Response<BaseResponse<DraviTroPersonalLiveChannelContents>>

    @GET("EpgService.svc/GetLiveChannelRestartTVUrl")
    suspend fun getRestartTvUrl(@QueryMap params: Map<String, String>): Response<BaseResponse<RestartTVUrl>>

    @GET("EpgService.svc/GetEpgVersion")
    suspend fun getEpgVersion(@QueryMap params: Map<String, String>): Response<BaseResponse<Long>>

}
