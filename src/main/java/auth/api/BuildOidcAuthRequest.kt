/*
 * Sends the OIDC authorization request as a form-encoded POST built by buildPostParams and returns
 * a BuildOidcAuthResponse. Callers add device and partition entries to the inherited queryParams
 * through addCustomPartitionParams before fetchResponse.
 */
package auth.api

import retrofit2.Response
import app.config2.GvpConfigFacade
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException

class BuildOidcAuthRequest(private val draviTroRetrofitService: GvpApi):
    BaseAuthedRequest<BuildOidcAuthResponse>() {

    private val endpoint = "AuthenticationService.svc/BuildOIDCAuthRequest"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<BuildOidcAuthResponse>> {
        return draviTroRetrofitService.buildOidcAuthRequest(buildPostParams())
    }

    override val path: String get() {
        return endpoint
    }

    fun addCustomPartitionParams(customPartition: String?) {
        queryParams["deviceId"] = GvpConfigFacade.getDeviceId()
        // acrValues is always set to an empty string, so the key is present but has no value.
        queryParams["acrValues"] = ""
        // A null customPartition leaves the key out, but it does not clear a value left by an
        // earlier call.
        customPartition?.let {
            queryParams["customPartition"] = it
        }
    }
}
