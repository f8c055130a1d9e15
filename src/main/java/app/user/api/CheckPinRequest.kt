/*
 * Builds the authenticated CheckPin call for a pin and its type. fetchResponse passes
 * buildGetParams() to UserServiceApi.checkPin, and the resulting BaseResponse carries a Boolean.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.PinType

class CheckPinRequest(private val service: UserServiceApi) : BaseAuthedRequest<Boolean>() {
    override val path: String = "UserService.svc/CheckPin"

    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> =
        service.checkPin(buildGetParams())

    /**
     * Writes the same two keys, pin and pinType, that EnablePinRequest writes. A second call
     * replaces both entries.
     */
    fun addCheckPinParams(pin: String, pinType: PinType) {
        queryParams["pin"] = pin
        queryParams["pinType"] = pinType.value.toString()
    }
}
