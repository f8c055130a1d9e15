/*
 * Builds the authenticated ChangePin call from the current pin, its type and the new pin.
 * addChangePinParams fills queryParams, and fetchResponse sends buildGetParams() through
 * UserServiceApi.changePin, expecting a Boolean.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.PinType

class ChangePinRequest(private val service: UserServiceApi) : BaseAuthedRequest<Boolean>() {
    override val path: String = "UserService.svc/ChangePin"

    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> =
        service.changePin(buildGetParams())

    /**
     * Both pins are stored exactly as given, with no length or format check here. Call this before
     * fetchResponse so all three keys are in queryParams when buildGetParams() is called.
     */
    fun addChangePinParams(pin: String, pinType: PinType, newPin: String) {
        queryParams["pin"] = pin
        queryParams["pinType"] = pinType.value.toString()
        queryParams["newPin"] = newPin
    }
}
