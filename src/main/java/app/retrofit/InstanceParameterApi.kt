/*
 * Fetches KeyValues and FutSettings from the instance parameter service with signed GET query
 * maps, each wrapped in BaseResponse inside a Retrofit Response.
 */
package app.retrofit

import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.config.FutSettings
import com.melvero.mca.gvpclient.model.config.KeyValues
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface InstanceParameterApi {
    @GET("InstanceParameterService.svc/GetKeyValues")
    suspend fun getKeyValues(@QueryMap params: Map<String, String>): Response<BaseResponse<KeyValues>>

    @GET("InstanceParameterService.svc/GetFutSettings")
    suspend fun getFutSettings(@QueryMap params: Map<String, String>): Response<BaseResponse<FutSettings>>
}
