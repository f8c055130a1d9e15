/*
 * Fetches all trusted devices as a TrustedDevices result through GvpApi. This class adds no
 * entries to queryParams, so fetchResponse sends whatever buildGetParams() yields.
 */
package registration2

import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.TrustedDevices
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException
import retrofit2.Response

internal class GetAllTrustedDevicesRequest(private val draviTroRetrofitService: GvpApi) : BaseAuthedRequest<TrustedDevices>() {

    private val endpoint = "RegistrationService.svc/GetAllTrustedDevices"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<TrustedDevices>> {
        return draviTroRetrofitService.getAllTrustedDevices(buildGetParams())
    }

    override val path: String get() = endpoint

}
