/*
 * Asks GetDefaultOBPinNumber for the DefaultOBPinNumber of one pin type. addPinTypeParam sets the
 * single pinType key, and fetchResponse then passes buildGetParams() to
 * UserServiceApi.getDefaultObPinNumber.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.DefaultOBPinNumber
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.PinType

class GetDefaultOBPinNumberRequest(private val service: UserServiceApi) : BaseAuthedRequest<DefaultOBPinNumber>() {
    override val path: String = "UserService.svc/GetDefaultOBPinNumber"

    override suspend fun fetchResponse(): Response<BaseResponse<DefaultOBPinNumber>> =
        service.getDefaultObPinNumber(buildGetParams())

    /**
     * If this is not called, the class writes no pinType entry before the request is built.
     */
    fun addPinTypeParam(pinType: PinType) {
        queryParams["pinType"] = pinType.value.toString()
    }
}
