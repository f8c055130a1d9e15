/*
 * Updates one trusted device through GvpApi's modifyTrustedDevice with buildGetParams().
 * setTrustedDeviceDetails writes the type, id, friendly name and enabled flag into queryParams,
 * and adds a notification token only for an enabled device.
 */
package registration2

import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException
import retrofit2.Response

internal class ModifyTrustedDeviceRequest(private val draviTroRetrofitService: GvpApi) : BaseAuthedRequest<Boolean>() {

    private val endpoint = "RegistrationService.svc/ModifyTrustedDevice"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> {
        return draviTroRetrofitService.modifyTrustedDevice(buildGetParams())
    }

    override val path: String get() = endpoint

    fun setTrustedDeviceDetails(
        deviceType: String,
        deviceId: String,
        friendlyName: String,
        notificationToken: String?,
        enabled: Boolean
    ) {
        queryParams["trustedDeviceTypeId"] = deviceType
        queryParams["trustedDeviceId"] = deviceId
        queryParams["friendlyName"] = friendlyName
        // Sent as the text true or false.
        queryParams["enabled"] = enabled.toString()
        // The token is added only when the device is enabled and the token is non-empty, which
        // also makes the !! below non-null. Example: enabled=false with token "t" sends no token.
        // A token put in by an earlier call on this instance is not removed.
        if (enabled && notificationToken.isNullOrEmpty().not()) {
            queryParams["notificationToken"] = notificationToken!!
        }
    }

}
