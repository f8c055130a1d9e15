/*
 * Fetches a DravitroExternalDistributorAction with a GET built by buildGetParams.
 * addDistributorParam stores the distributor in the inherited queryParams, so it has to run before
 * fetchResponse for the value to be included.
 */
package auth.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DravitroExternalDistributorAction
import java.io.UnsupportedEncodingException

class GetExternalDistributorActionRequest(private val draviTroRetrofitService: GvpApi):
    BaseAuthedRequest<DravitroExternalDistributorAction>() {

    private val endpoint = "AuthenticationService.svc/GetExternalDistributorAction"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<DravitroExternalDistributorAction>> {
        return draviTroRetrofitService.getExternalDistributorAction(buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }

    /**
     * A second call overwrites the earlier distributor, and no default is set if this is never
     * called.
     */
    fun addDistributorParam(distributor: String) {
        queryParams["distributor"] = distributor
    }
}
