/*
 * Requests a password-recovery link for a user name through a form-encoded POST on
 * AuthenticationApi and yields a Boolean payload. addUserNameParams fills the inherited
 * queryParams before fetchResponse.
 */
package auth.api

import retrofit2.Response
import app.config2.GvpConfigFacade
import app.retrofit.BaseAuthedRequest
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException

class RecoverPasswordLinkRequest(private val draviTroRetrofitService: AuthenticationApi):
    BaseAuthedRequest<Boolean>() {

    private val endpoint = "AuthenticationService.svc/RecoverPasswordLink"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> {
        return draviTroRetrofitService.recoverPasswordLink(buildPostParams())
    }

    override val path: String get() {
        return endpoint
    }

    /**
     * Sets the same three keys as RecoverPasswordRequest.addUserNameParams with no deviceId, so
     * the two requests differ only in endpoint.
     */
    fun addUserNameParams(userName: String) {
        queryParams["deviceType"] = GvpConfigFacade.getDeviceType().value.toString()
        queryParams["instanceId"] = GvpConfigFacade.getInstanceId().toString()
        queryParams["userName"] = userName
    }
}
