/*
 * Fetches the SSO request as a GET whose query map comes from buildGetParams and returns a bare
 * String payload. This class adds no parameter helper of its own.
 */
package auth.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException

class BuildSsoRequest(private val draviTroRetrofitService: GvpApi):
    BaseAuthedRequest<String>() {

    private val endpoint = "AuthenticationService.svc/BuildSSORequest"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<String>> {
        return draviTroRetrofitService.buildSsoRequest(buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }
}
