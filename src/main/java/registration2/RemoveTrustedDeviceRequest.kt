/*
 * Removes a single trusted device through GvpApi's removeTrustedDevice with buildGetParams().
 * setTrustedDeviceIds identifies the device by type id and device id in queryParams, using the
 * same keys that RegisterTrustedDeviceRequest and ModifyTrustedDeviceRequest use.
 */
package registration2

import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException
import retrofit2.Response

internal class RemoveTrustedDeviceRequest(private val draviTroRetrofitService: GvpApi) : BaseAuthedRequest<Boolean>() {

    private val endpoint = "RegistrationService.svc/RemoveTrustedDevice"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> {
        return draviTroRetrofitService.removeTrustedDevice(buildGetParams())
    }

    override val path: String get() = endpoint

    fun setTrustedDeviceIds(deviceType: String, deviceId: String) {
        queryParams["trustedDeviceTypeId"] = deviceType
        queryParams["trustedDeviceId"] = deviceId
    }

}
