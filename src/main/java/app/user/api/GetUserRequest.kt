/*
 * Fetches a User through UserServiceApi.getUser using authenticated GET parameters. The only
 * parameter this class adds is an optional postal code.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.common.BaseResponse

class GetUserRequest(private val service: UserServiceApi) : BaseAuthedRequest<User>() {
    override val path: String = "UserService.svc/GetUser"

    override suspend fun fetchResponse(): Response<BaseResponse<User>> =
        service.getUser(buildGetParams())

    /**
     * A null postalCode leaves the key unset. An empty string is still written and sent.
     */
    fun addPostalCodeParam(postalCode: String?) {
        postalCode?.let { queryParams["postalCode"] = it }
    }
}
