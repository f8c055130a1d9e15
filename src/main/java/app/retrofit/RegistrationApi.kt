/*
 * Manages passwords, PIN links and trusted devices for the registration service. Only
 * changePassword is a form-encoded POST; the other calls are GETs with a signed query map. Boolean
 * results report success, while the challenge and remove-all calls return their own models.
 */
package app.retrofit

import com.melvero.mca.gvpclient.model.ChallengeCode
import com.melvero.mca.gvpclient.model.TrustedDevices
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DraviTroActionExecuted
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface RegistrationApi {

    /**
     * The map is sent as form fields in the request body. It should be signed for POST, as
     * buildPostParams does, because the signature covers the HTTP method.
     */
    @FormUrlEncoded
    @POST("RegistrationService.svc/ChangePassword")
    suspend fun changePassword(@FieldMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    @GET("RegistrationService.svc/GetAllTrustedDevices")
    suspend fun getAllTrustedDevices(@QueryMap params: Map<String, String>): Response<BaseResponse<TrustedDevices>>

    /**
     * Returns a ChallengeCode, unlike registerTrustedDevice, which only reports a Boolean.
     */
    @GET("RegistrationService.svc/RegisterTrustedDeviceChallenge")
    suspend fun registerTrustedDeviceChallenge(
        @QueryMap params: Map<String, String>
    ): Response<BaseResponse<ChallengeCode>>

    @GET("RegistrationService.svc/RemoveTrustedDevice")
    suspend fun removeTrustedDevice(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    @GET("RegistrationService.svc/ModifyTrustedDevice")
    suspend fun modifyTrustedDevice(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    @GET("RegistrationService.svc/RegisterTrustedDevice")
    suspend fun registerTrustedDevice(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    @GET("RegistrationService.svc/ChangePinLink")
    suspend fun changePinLink(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    @GET("RegistrationService.svc/RemoveAllTrustedDevices")
    suspend fun removeAllTrustedDevices(
        @QueryMap params: Map<String, String>
    ): Response<BaseResponse<DraviTroActionExecuted>>

}
