/*
 * Logs in a trusted device through a form-encoded POST on AuthenticationApi and returns a
 * DravitroAccessToken. addProfileParams fills the inherited queryParams with device type, instance
 * id, device id and an optional profile before fetchResponse builds the POST fields.
 */
package auth.api

import retrofit2.Response
import app.config2.GvpConfigFacade
import app.retrofit.BaseAuthedRequest
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DravitroAccessToken
import java.io.UnsupportedEncodingException

class LoginTrustedDeviceRequest(private val draviTroRetrofitService: AuthenticationApi):
    BaseAuthedRequest<DravitroAccessToken>() {

    private val endpoint = "AuthenticationService.svc/LoginTrustedDevice"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<DravitroAccessToken>> {
        return draviTroRetrofitService.loginTrustedDevice(buildPostParams())
    }

    override val path: String get() {
        return endpoint
    }

    fun addProfileParams(profileId: String?) {
        queryParams["deviceType"] = GvpConfigFacade.getDeviceType().value.toString()
        queryParams["instanceId"] = GvpConfigFacade.getInstanceId().toString()
        queryParams["deviceId"] = GvpConfigFacade.getDeviceId()
        // A null profileId leaves the key out, but it does not remove one set by an earlier call.
        profileId?.let {
            queryParams["profileId"] = it
        }
    }
}
