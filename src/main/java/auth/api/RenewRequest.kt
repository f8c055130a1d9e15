package auth.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DravitroAccessToken
import java.io.UnsupportedEncodingException

class RenewRequest(private val draviTroRetrofitService: GvpApi):
    BaseAuthedRequest<DravitroAccessToken>() {

    private val endpoint = "AuthenticationService.svc/Renew"

    /**
     * Adds no parameters, so the GET carries only what buildGetParams produces; the result is a
     * DravitroAccessToken.
     */
    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<DravitroAccessToken>> {
        return draviTroRetrofitService.renew(buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }
}
