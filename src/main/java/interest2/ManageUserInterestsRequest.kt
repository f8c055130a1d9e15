/*
 * Sends an authenticated request whose response body carries a Boolean. fetchResponse passes the
 * built GET parameters to manageUserInterests, and path returns the ManageUserInterests endpoint.
 */
package interest2

import retrofit2.Response
import app.catalog5.ApiStrings
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse

class ManageUserInterestsRequest(
        private val service: GvpApi
) : BaseAuthedRequest<Boolean>() {

    private val endpoint = "InterestService.svc/ManageUserInterests"

    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> {
        return service.manageUserInterests(buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }

    /**
     * Stores all the ids as one string under the interestIds key, formatted by
     * ApiStrings.intArrayToString, so a later call replaces the earlier list.
     */
    fun putInterestIds(ids: IntArray) {
        queryParams["interestIds"] = ApiStrings.intArrayToString(ids)
    }
}
