/*
 * Issues the RemoveAllTrustedDevices call through GvpApi's removeAllTrustedDevices with
 * buildGetParams().
 */
package registration2

import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DraviTroActionExecuted
import java.io.UnsupportedEncodingException
import retrofit2.Response

/**
 * Returns DraviTroActionExecuted, unlike RemoveTrustedDeviceRequest's Boolean, and defines no
 * per-device parameters.
 */
internal class RemoveAllTrustedDevicesRequest(private val draviTroRetrofitService: GvpApi) : BaseAuthedRequest<DraviTroActionExecuted>() {

    private val endpoint = "RegistrationService.svc/RemoveAllTrustedDevices"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<DraviTroActionExecuted>> {
        return draviTroRetrofitService.removeAllTrustedDevices(buildGetParams())
    }

    override val path: String get() = endpoint

}
