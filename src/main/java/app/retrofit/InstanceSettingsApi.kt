/*
 * Fetches InstanceSettings from the configuration service with a signed query map, returning the
 * Response so callers can check the HTTP status.
 */
package app.retrofit

import com.melvero.mca.gvpclient.model.InstanceSettings
import com.melvero.mca.gvpclient.model.common.BaseResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface InstanceSettingsApi {
    @GET("ConfigurationService.svc/GetInstanceSettings")
    suspend fun getInstanceSettings(
        @QueryMap params: Map<String, String>
    ): Response<BaseResponse<InstanceSettings>>
}
