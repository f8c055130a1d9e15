/*
 * Fetches the instance's interests as an authenticated request. fetchResponse passes the built GET
 * parameters to the GvpApi getInstanceInterests call, and path returns the InterestService
 * endpoint.
 */
package interest2

import app.config2.GvpConfigFacade
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.Interest
import com.melvero.mca.gvpclient.model.common.BaseResponse
import retrofit2.Response

class GetInstanceInterestsRequest(
        private val service: GvpApi
) : BaseAuthedRequest<List<Interest>>() {

    private val endpoint = "InterestService.svc/GetInstanceInterests"

    override suspend fun fetchResponse(): Response<BaseResponse<List<Interest>>> {
        return service.getInstanceInterests(buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }

    /**
     * Writes the configured instance id, converted to text, under the instanceId query key,
     * replacing any earlier value.
     */
    fun putInstanceId() {
        queryParams["instanceId"] = GvpConfigFacade.getInstanceId().toString()
    }

}
