/*
 * Logs in with a user name and password through a form-encoded POST on AuthenticationApi and
 * returns a DravitroAccessToken. addCredentialParams fills the inherited queryParams before
 * fetchResponse.
 */
package auth.api

import retrofit2.Response
import app.config2.GvpConfigFacade
import app.retrofit.BaseAuthedRequest
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DravitroAccessToken
import java.io.UnsupportedEncodingException

class LoginUserPasswordRequest(private val draviTroRetrofitService: AuthenticationApi):
    BaseAuthedRequest<DravitroAccessToken>() {

    private val endpoint = "AuthenticationService.svc/LoginUserPassword"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<DravitroAccessToken>> {
        return draviTroRetrofitService.loginUserPassword(buildPostParams())
    }

    override val path: String get() {
        return endpoint
    }

    /**
     * Unlike the trusted-device login, this adds no deviceId. Both credentials go into the map
     * exactly as given and travel as form fields in the POST body.
     */
    fun addCredentialParams(username: String, password: String) {
        queryParams["deviceType"] = GvpConfigFacade.getDeviceType().value.toString()
        queryParams["instanceId"] = GvpConfigFacade.getInstanceId().toString()
        queryParams["userName"] = username
        queryParams["password"] = password
    }
}
