/*
 * Validates a parental-control pin. addValidatePinParams sets the pin and fixes the pin type, and
 * fetchResponse then sends buildGetParams() through UserServiceApi.validatePin, expecting a
 * Boolean.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.PinType

class ValidatePinRequest(private val service: UserServiceApi) : BaseAuthedRequest<Boolean>() {
    override val path: String = "UserService.svc/ValidatePin"

    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> =
        service.validatePin(buildGetParams())

    fun addValidatePinParams(pin: String) {
        queryParams["pin"] = pin
        // pinType is always PARENTALCONTROL here, whereas CheckPinRequest lets the caller choose
        // it.
        queryParams["pinType"] = PinType.PARENTALCONTROL.value.toString()
    }
}
