package auth.api

import retrofit2.Response
import app.config2.GvpConfigFacade
import app.retrofit.BaseAuthedRequest
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException

class LoginAnonymousRequest(private val draviTroRetrofitService: AuthenticationApi):
    BaseAuthedRequest<AccessToken>() {

    private val endpoint = "AuthenticationService.svc/LoginAnonymous"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<AccessToken>> {
        return draviTroRetrofitService.loginAnonymous(buildPostParams())
    }

    override val path: String get() {
        return endpoint
    }

    /**
     * Sets only deviceType and instanceId; unlike LoginTrustedDeviceRequest, no deviceId is added.
     * The result is AccessToken, not the DravitroAccessToken the other login requests return.
     */
    fun addDeviceParams() {
        queryParams["deviceType"] = GvpConfigFacade.getDeviceType().value.toString()
        queryParams["instanceId"] = GvpConfigFacade.getInstanceId().toString()
    }
}
