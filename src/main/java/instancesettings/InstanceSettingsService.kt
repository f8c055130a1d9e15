package instancesettings

import app.config2.GvpConfigFacade
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.InstanceSettings
import com.melvero.mca.gvpclient.model.common.BaseResponse
import retrofit2.Response

/**
 * GVP's instance settings request (ConfigurationService.svc/GetInstanceSettings) for this app's
 * instance, as InstanceSettingsNetworkDataSourceImpl prepares and sends it.
 */
class InstanceSettingsService(private val service: GvpApi) : BaseAuthedRequest<InstanceSettings>() {

    override val path: String = "ConfigurationService.svc/GetInstanceSettings"

    override suspend fun fetchResponse(): Response<BaseResponse<InstanceSettings>> =
        service.getInstanceSettings(buildGetParams())

    /** Names the instance whose settings are asked for. */
    fun prepare() {
        queryParams["instanceId"] = GvpConfigFacade.instanceId.toString()
    }
}
