/*
 * Declares one suspend GET to WebOnlyRegistrationService.svc that takes its whole query from the
 * caller's map and returns a Boolean in BaseResponse inside a Retrofit Response.
 */
package app.retrofit

import com.melvero.mca.gvpclient.model.common.BaseResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

/** Retrofit service for the WebOnlyRegistrationService endpoints. */
interface WebOnlyRegistrationApi {
    @GET("WebOnlyRegistrationService.svc/ConfirmRegisterTrustedDeviceChallenge")
    suspend fun confirmRegisterTrustedDeviceChallenge(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>
}
