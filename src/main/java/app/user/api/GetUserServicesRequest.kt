/*
 * Fetches the list of UserService entries via UserServiceApi.getUserServices. Nothing is added to
 * queryParams here, so the call carries whatever buildGetParams() assembles.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.UserService

class GetUserServicesRequest(private val service: UserServiceApi) : BaseAuthedRequest<List<UserService>>() {
    override val path: String = "UserService.svc/GetUserServices"

    override suspend fun fetchResponse(): Response<BaseResponse<List<UserService>>> = service.getUserServices(buildGetParams())
}
