/*
 * Builds the authenticated ChangePinFirstUse call. addFirstUseParams writes the pin type and the
 * first-use flag into the inherited queryParams, and fetchResponse then passes buildGetParams() to
 * UserServiceApi.changePinFirstUse.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.PinType

class ChangePinFirstUseRequest(private val service: UserServiceApi) : BaseAuthedRequest<Boolean>() {
    override val path: String = "UserService.svc/ChangePinFirstUse"

    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> =
        service.changePinFirstUse(buildGetParams())

    fun addFirstUseParams(pinType: PinType, firstUse: Boolean) {
        // The pin type is sent as the string form of its value property, not as the enum itself.
        queryParams["pinType"] = pinType.value.toString()
        // Kotlin's Boolean.toString gives "true" or "false", so the flag is sent as one of those
        // two strings.
        queryParams["value"] = firstUse.toString()
    }
}
