/*
 * Fetches a list of interests as an authenticated request. fetchResponse passes the built GET
 * parameters to getUserInterests, and path returns the GetUserInterests endpoint. It adds no query
 * parameters of its own.
 */
package interest2

import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.Interest
import com.melvero.mca.gvpclient.model.common.BaseResponse
import retrofit2.Response

class GetUserInterestsRequest(
    private val service: GvpApi
) : BaseAuthedRequest<List<Interest>>() {

    private val endpoint = "InterestService.svc/GetUserInterests"


    override suspend fun fetchResponse(): Response<BaseResponse<List<Interest>>> {
        return service.getUserInterests(buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }
}
