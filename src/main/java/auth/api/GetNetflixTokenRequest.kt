/*
 * Fetches a NetflixToken with a GET built by buildGetParams. Before that, addTokenErrorParams
 * places the channel, error URL and expiration time in the inherited queryParams.
 */
package auth.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.NetflixToken
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException

class GetNetflixTokenRequest(private val draviTroRetrofitService: GvpApi):
    BaseAuthedRequest<NetflixToken>() {

    private val endpoint = "AuthenticationService.svc/GetNetflixToken"
    /**
     * This fixed channel value is written by each call to addTokenErrorParams.
     */
    private val channel = "Mobile"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<NetflixToken>> {
        return draviTroRetrofitService.getNetflixToken(buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }

    fun addTokenErrorParams(tokenErrorUrl: String?, expirationTime: Long) {
        queryParams["channel"] = channel
        // A null tokenErrorUrl becomes an empty string, so the key is always present.
        queryParams["tokenErrorUrl"] = tokenErrorUrl ?: ""
        // The value is written as a decimal string; for example, 3600L becomes "3600".
        queryParams["expirationTime"] = expirationTime.toString()
    }
}
