/*
 * Authenticated GET request for FUT settings, whose instance, device type and device id are set as
 * query parameters before fetchResponse calls GvpApi.
 */
package settings2

import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.config.FutSettings
import retrofit2.Response

internal class FutSettingsRequest(
    private val draviTroRetrofitService: GvpApi
) : BaseAuthedRequest<FutSettings>() {

    override suspend fun fetchResponse(): Response<BaseResponse<FutSettings>> =
        draviTroRetrofitService.getFutSettings(buildGetParams())

    override val path: String get() = fetchPath

    /**
     * Values go into the inherited queryParams map under the service's key names, so a repeated
     * call overwrites the earlier values.
     */
    fun setInstanceParameters(instanceId: String, deviceType: String, deviceId: String) {
        queryParams["instanceId"] = instanceId
        queryParams["deviceTypeId"] = deviceType
        queryParams["trustedDeviceId"] = deviceId
    }

    private val fetchPath = "InstanceParameterService.svc/GetFutSettings"
}
