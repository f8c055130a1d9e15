/*
 * Registers a new trusted device through GvpApi's registerTrustedDevice using buildGetParams().
 * setNewDeviceDetails stores the type, id and friendly name in queryParams and adds the
 * notification token only when it has content. Unlike ModifyTrustedDeviceRequest, no enabled flag
 * gates the token.
 */
package registration2

import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException
import retrofit2.Response

internal class RegisterTrustedDeviceRequest(private val draviTroRetrofitService: GvpApi) : BaseAuthedRequest<Boolean>() {

    private val endpoint = "RegistrationService.svc/RegisterTrustedDevice"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> {
        return draviTroRetrofitService.registerTrustedDevice(buildGetParams())
    }

    override val path: String get() = endpoint

    fun setNewDeviceDetails(deviceType: String, deviceId: String, friendlyName: String, notificationToken: String?) {
        queryParams["trustedDeviceTypeId"] = deviceType
        queryParams["trustedDeviceId"] = deviceId
        queryParams["friendlyName"] = friendlyName
        // Null and empty tokens are both left out, which makes the !! below non-null.
        if (notificationToken.isNullOrEmpty().not()) {
            queryParams["notificationToken"] = notificationToken!!
        }
    }

}
