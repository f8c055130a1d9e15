/*
 * Fetches a single Long timestamp from GetUserTimestamp and passes buildGetParams() on unchanged.
 * GetUserTimestampsRequest returns a UserTimestamps object instead.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.common.BaseResponse

class GetUserTimestampRequest(private val service: UserServiceApi) : BaseAuthedRequest<Long>() {
    override val path: String = "UserService.svc/GetUserTimestamp"

    override suspend fun fetchResponse(): Response<BaseResponse<Long>> =
        service.getUserTimestamp(buildGetParams())
}
