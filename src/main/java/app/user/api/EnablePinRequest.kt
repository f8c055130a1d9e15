/*
 * Builds the authenticated EnablePin call. addEnablePinParams puts the pin and the pin type's
 * value into queryParams, and fetchResponse sends buildGetParams() through
 * UserServiceApi.enablePin, expecting a Boolean.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.PinType

class EnablePinRequest(private val service: UserServiceApi) : BaseAuthedRequest<Boolean>() {
    override val path: String = "UserService.svc/EnablePin"

    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> =
        service.enablePin(buildGetParams())

    /**
     * Call this before fetchResponse so pin and pinType are already in queryParams when
     * buildGetParams() is called.
     */
    fun addEnablePinParams(pin: String, pinType: PinType) {
        queryParams["pin"] = pin
        queryParams["pinType"] = pinType.value.toString()
    }
}
