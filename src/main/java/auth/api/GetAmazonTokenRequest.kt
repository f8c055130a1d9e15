/*
 * Fetches an AmazonToken with a GET whose query map comes from buildGetParams. There is no
 * parameter helper here, so the request carries only what the inherited queryParams and the base
 * class supply.
 */
package auth.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.AmazonToken
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException

class GetAmazonTokenRequest(private val draviTroRetrofitService: GvpApi):
    BaseAuthedRequest<AmazonToken>() {

    private val endpoint = "AuthenticationService.svc/GetAmazonToken"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<AmazonToken>> {
        return draviTroRetrofitService.getAmazonToken(buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }
}
