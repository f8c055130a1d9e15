/*
 * Builds an authenticated ChangePinLink call through GvpApi with buildGetParams(). setPinType
 * stores pinType.value, converted with toString, under the pinType key in queryParams.
 */
package registration2

import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.PinType
import java.io.UnsupportedEncodingException
import retrofit2.Response

internal class ChangePinLinkRequest(private val draviTroRetrofitService: GvpApi) : BaseAuthedRequest<Boolean>() {

    private val endpoint = "RegistrationService.svc/ChangePinLink"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> {
        return draviTroRetrofitService.changePinLink(buildGetParams())
    }

    override val path: String get() = endpoint

    fun setPinType(pinType: PinType) {
        queryParams["pinType"] = pinType.value.toString()
    }
}
