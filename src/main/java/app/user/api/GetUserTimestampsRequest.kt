/*
 * Fetches a UserTimestamps object from GetUserTimestamps and adds no parameters of its own to
 * buildGetParams(). Its result differs from the single Long returned by GetUserTimestampRequest.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.UserTimestamps
import com.melvero.mca.gvpclient.model.common.BaseResponse

class GetUserTimestampsRequest(private val service: UserServiceApi) : BaseAuthedRequest<UserTimestamps>() {
    override val path: String = "UserService.svc/GetUserTimestamps"

    override suspend fun fetchResponse(): Response<BaseResponse<UserTimestamps>> =
        service.getUserTimestamps(buildGetParams())
}
