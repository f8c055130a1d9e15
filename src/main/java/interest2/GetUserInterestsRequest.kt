package interest2

import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi

class GetUserInterestsRequest(
    private val service: GvpApi
) : BaseAuthedRequest<Any>() {

    /**
     * Returned by getPath; this request sets no query parameters of its own.
     */
    private val endpoint = "InterestService.svc/GetUserInterests"


    override suspend fun fetchResponse(): Any {
        return service.getUserInterests(buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }
}
