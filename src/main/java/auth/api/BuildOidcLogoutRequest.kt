/*
 * Sends the OIDC logout request as a form-encoded POST from buildPostParams and returns a
 * BuildOidcLogoutResponse. addPlatformPartitionParams always sets deviceId. It also sets
 * customPartition when the given platform has a configured authenticator with a partition.
 */
package auth.api

import retrofit2.Response
import app.config2.GvpConfigFacade
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.BuildOidcLogoutResponse
import com.melvero.mca.gvpclient.model.common.BaseResponse
import java.io.UnsupportedEncodingException

class BuildOidcLogoutRequest(private val draviTroRetrofitService: GvpApi):
    BaseAuthedRequest<BuildOidcLogoutResponse>() {

    private val endpoint = "AuthenticationService.svc/BuildOIDCLogoutRequest"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<BuildOidcLogoutResponse>> {
        return draviTroRetrofitService.buildOidcLogoutRequest(buildPostParams())
    }

    override val path: String get() {
        return endpoint
    }

    fun addPlatformPartitionParams(platformId: String?) {
        queryParams["deviceId"] = GvpConfigFacade.getDeviceId()
        // Configs are matched by the string form of their platformId, and find keeps only the
        // first match.
        platformId?.let { targetPlatformId ->
            // Partition of the authenticator configured for the given platform, if any
            val partition = GvpConfigFacade.getAuthenticatorConfigs()
                ?.find { it.platformId?.toString() == targetPlatformId }
                ?.partition
                ?.toInt()
            // The partition passes through toInt before toString, so its Int form is sent. A null
            // platformId, no matching config or a null partition leaves customPartition unset.
            partition?.let {
                queryParams["customPartition"] = it.toString()
            }
        }
    }
}
