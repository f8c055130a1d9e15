/*
 * Confirms a trusted-device registration challenge through WebOnlyRegistrationApi, the only
 * request in this package on the WebOnlyRegistrationService path. confirmChallenge writes the
 * challenge and the friendly name into queryParams, and fetchResponse passes buildGetParams() to
 * confirmRegisterTrustedDeviceChallenge.
 */
package registration2

import app.retrofit.BaseAuthedRequest
import app.retrofit.WebOnlyRegistrationApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException
import retrofit2.Response

internal class ConfirmTrustedDeviceChallengeRequest(private val draviTroRetrofitService: WebOnlyRegistrationApi) : BaseAuthedRequest<Boolean>() {

    private val endpoint = "WebOnlyRegistrationService.svc/ConfirmRegisterTrustedDeviceChallenge"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> {
        return draviTroRetrofitService.confirmRegisterTrustedDeviceChallenge(buildGetParams())
    }

    override val path: String get() = endpoint

    fun confirmChallenge(challenge: String, friendlyName: String) {
        queryParams["friendlyName"] = friendlyName
        queryParams["challenge"] = challenge
    }
}
