/*
 * Adds a profile token fetch on top of a delegated RegistrationNetworkDataSource. The call runs
 * inside execute, the tokens from a successful response are saved as the session, and the access
 * token is decoded into the returned AccessToken.
 */
package app.datasource

import api.BffHomeZoneService
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.app.Profile
import app.auth.saveSession
import app.auth.decodeAccessToken
import app.error.GVPClientException
import app.result.Result
import app.result.toResult
import java.util.HashMap

/**
 * Wraps a RegistrationNetworkDataSource and adds only the profile switch (the profile's tokens).
 */
internal class ApiGatewaySwitchProfileNetworkDataSourceImpl(
    private val apiGatewayNetworkDateSourceDelegate: RegistrationNetworkDataSource
) : RegistrationNetworkDataSource by apiGatewayNetworkDateSourceDelegate, AccessTokenApi {

    override val service: BffHomeZoneService
        get() = apiGatewayNetworkDateSourceDelegate.service

    override suspend fun fetchAccessToken(profile: Profile?): Result<GVPClientException, AccessToken> {
        val result = execute {
            val params = HashMap<String, String>()
            // profileId is sent only when a profile with a non-null id is given; otherwise the
            // params map stays empty.
            profile?.id?.let { params["profileId"] = it.toString() }
            service.fetchTokens(params)
        }
        return when (result) {
            is Result.Success -> result.value.let {
                //Save user session
                saveSession(it.accessToken.orEmpty(), it.refreshToken.orEmpty())
                // The session is saved before decoding, so a response without an access token
                // still stores empty strings, then fails with "No Access token Error".
                it.accessToken
                    ?.let(::decodeAccessToken)?.toResult()
                    ?: Result.Failure(GVPClientException("No Access token Error"))
            }

            is Result.Failure -> result
        }
    }

    companion object
}
