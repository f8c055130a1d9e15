package interest2

import app.config2.GvpConfigFacade
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi

class GetInstanceInterestsRequest(
        private val service: GvpApi
) : BaseAuthedRequest<Any>() {

    private val endpoint = "InterestService.svc/GetInstanceInterests"

    override suspend fun fetchResponse(): Any {
        return service.getInstanceInterests(buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }

    /**
     * Sets the instanceId query parameter from config; call it before fetching so the request
     * includes it.
     */
    fun putInstanceId() {
        queryParams["instanceId"] = GvpConfigFacade.getInstanceId()
    }

}
