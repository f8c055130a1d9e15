/*
 * Requests a trusted-device registration challenge through GvpApi, typed to return a
 * ChallengeCode. With no setter, fetchResponse passes buildGetParams() and this class adds nothing
 * to queryParams.
 */
package registration2

import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.ChallengeCode
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException
import retrofit2.Response

internal class RegisterTrustedDeviceChallengeRequest(private val draviTroRetrofitService: GvpApi) : BaseAuthedRequest<ChallengeCode>() {

    private val endpoint = "RegistrationService.svc/RegisterTrustedDeviceChallenge"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<ChallengeCode>> {
        return draviTroRetrofitService.registerTrustedDeviceChallenge(buildGetParams())
    }

    override val path: String get() = endpoint

}
