/*
 * Builds the authenticated ChangePinWithCredentials call, which sets a new pin by supplying a
 * credentials token instead of the current pin. addCredentialsParams fills queryParams, and
 * fetchResponse sends buildGetParams() through UserServiceApi.changePinWithCredentials.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.PinType

class ChangePinWithCredentialsRequest(private val service: UserServiceApi) : BaseAuthedRequest<Boolean>() {
    override val path: String = "UserService.svc/ChangePinWithCredentials"

    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> =
        service.changePinWithCredentials(buildGetParams())

    /**
     * Unlike ChangePinRequest, no current-pin key is written here. The token string is passed
     * through unchanged alongside the new pin and the pin type's value.
     */
    fun addCredentialsParams(pinType: PinType, newPin: String, credentialsToken: String) {
        queryParams["pinType"] = pinType.value.toString()
        queryParams["newPin"] = newPin
        queryParams["credentialsToken"] = credentialsToken
    }
}
