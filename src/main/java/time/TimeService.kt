/*
 * Fetches a Long time value from the GvpApi time endpoint, sending the query built by the
 * inherited buildGetParams; setDeviceType stores a deviceType entry in the inherited queryParams.
 */
package time

import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import retrofit2.Response

class TimeService(
    private val draviTroRetrofitService: GvpApi
) : BaseAuthedRequest<Long>() {
    private val endpoint = "TimeService.svc/GetTime"
    override suspend fun fetchResponse(): Response<BaseResponse<Long>> {
        return draviTroRetrofitService.getTime(buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }

    fun setDeviceType(deviceTypeAsString: String) {
        queryParams.put("deviceType", deviceTypeAsString)
    }
}
