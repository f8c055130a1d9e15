package app.user.api

import retrofit2.Response as ApiResult
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.common.BaseResponse

class GetUserServicesRequest(private val service: UserServiceApi) : BaseAuthedRequest<Any?>() {
    override val path: String = "UserService.svc/GetUserServices"

    /**
     * Takes no parameters here; the body is left untyped as Any?.
     */
    override suspend fun fetchResponse(): ApiResult<BaseResponse<Any?>> = service.getUserServices(buildGetParams())
}
