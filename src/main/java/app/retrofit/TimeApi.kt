/*
 * Fetches the server time as a Long through a signed GET query map.
 */
package app.retrofit

import com.melvero.mca.gvpclient.model.common.BaseResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface TimeApi {
    @GET("TimeService.svc/GetTime")
    suspend fun getTime(@QueryMap params: Map<String, String>): Response<BaseResponse<Long>>
}
