/*
 * Implements the authentication data source by pairing each operation with one request type
 * obtained from the Koin container. Each method gives its request parameters and, for
 * session-bound calls, a Session, and only then awaits getData(). A successful response has its
 * content unwrapped and, in some methods, converted to a domain model. A Left from getData() is
 * passed on unchanged. Only the token refresh also checks the response status code, turning a
 * non-success status into a Left.
 */
package datasource

import arrow.core.Either
import arrow.core.flatMap
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.AmazonToken
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse
import com.melvero.mca.gvpclient.model.BuildOidcLogoutResponse
import com.melvero.mca.gvpclient.model.NetflixToken
import com.melvero.mca.gvpclient.model.app.ExternalDistributorAction
import com.melvero.mca.gvpclient.model.common.getException
import com.melvero.mca.gvpclient.model.common.isStatusCodeSuccess
import com.melvero.mca.gvpclient.model.dravitro.toAccessToken
import com.melvero.mca.gvpclient.model.dravitro.toExternalDistributorAction
import app.error.GVPClientException
import app.logging.GvpClientLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import auth.api.BuildOidcAuthRequest
import auth.api.BuildOidcLogoutRequest
import auth.api.BuildSsoRequest
import auth.api.GetAmazonTokenRequest
import auth.api.GetExternalDistributorActionRequest
import auth.api.GetNetflixTokenRequest
import auth.api.LoginAnonymousRequest
import auth.api.LoginTrustedDeviceRequest
import auth.api.LoginUserPasswordRequest
import auth.api.RecoverPasswordLinkRequest
import auth.api.RecoverPasswordRequest
import auth.api.RenewRequest
import app.config.Session
import app.datasource.AuthNetworkDataSource

/**
 * Implementation of the AuthNetworkDataSource that talks to the Auth API through Dravitro requests
 * resolved from the Koin container.
 */
class DravitroAuthenticationNetworkDatasourceImpl : AuthNetworkDataSource, KoinComponent {

    override suspend fun getAnonymousToken(): Either<GVPClientException, AccessToken> {

        // resolve the request from the Koin container (the component's scope if it has one).
        val request: LoginAnonymousRequest = get()

        // No user data is passed here: only device parameters are attached before the call.
        request.addDeviceParams()

        // flatMap with Either.right works as a map: a Left error is returned as it is, and a Right
        // response is replaced by its content.
        return request.getData().flatMap { Either.right(it.content) }
    }

    override suspend fun isUserRegistered(userName: String): Either<GVPClientException, Boolean> {

        val request: RecoverPasswordLinkRequest = get()

        // The Boolean answering whether the user is registered comes straight from the content of
        // this password-link request's response.
        request.addUserNameParams(userName)

        return request.getData().flatMap { Either.right(it.content) }
    }

    override suspend fun login(userName: String, password: String): Either<GVPClientException, AccessToken> {

        val request: LoginUserPasswordRequest = get()

        request.addCredentialParams(userName, password)

        // Matches on the response explicitly: Right content is converted with toAccessToken, and
        // Left keeps the same GVPClientException.
        val result: Either<GVPClientException, AccessToken> = when(val response = request.getData()) {
            is Either.Right -> Either.right(response.b.content.toAccessToken())
            is Either.Left -> Either.left(response.a)
        }

        // Either outcome, success or error, is written to the debug log through its toString
        // before being returned.
        GvpClientLogger.debug(result.toString())

        return result

    }

    override suspend fun buildOidcAuth(
        gvpSession: Session,
        customPartition: String
    ): Either<GVPClientException, BuildOidcAuthResponse> {

        val request: BuildOidcAuthRequest = get()

        // The session is assigned to the request before its parameters are added and before
        // getData() is awaited.
        request.gvpSession = gvpSession

        request.addCustomPartitionParams(customPartition)
        return request.getData().flatMap { Either.right(it.content) }

    }

    override suspend fun checkUserName(userName: String): Either<GVPClientException, Boolean> {

        // resolve the request from the Koin container (the component's scope if it has one).
        val request: RecoverPasswordRequest = get()

        // Uses RecoverPasswordRequest, while isUserRegistered uses RecoverPasswordLinkRequest,
        // though both add the user name the same way.
        request.addUserNameParams(userName)

        return request.getData().flatMap { Either.right(it.content) }
    }

    override suspend fun getNetflixToken(
        gvpSession: Session,
        tokenErrorUrl: String,
        expirationTime: Long
    ): Either<GVPClientException, NetflixToken> {

        // resolve the request from the Koin container (the component's scope if it has one).
        val request: GetNetflixTokenRequest = get()

        request.gvpSession = gvpSession
        // The error URL and the expiration time are handed to the request together in one call,
        // with expirationTime passed through unchanged.
        request.addTokenErrorParams(tokenErrorUrl, expirationTime)

        return request.getData().flatMap { Either.right(it.content) }

    }

    override suspend fun getProfileToken(profileId: String): Either<GVPClientException, AccessToken> {

        val request: LoginTrustedDeviceRequest = get()

        request.addProfileParams(profileId)

        // Same conversion as in login, written with flatMap: only Right content reaches
        // toAccessToken, and an error passes through untouched.
        val result = request.getData().flatMap { Either.right(it.content.toAccessToken()) }

        GvpClientLogger.debug(result.toString())

        return result
    }

    override suspend fun getPlatformId(gvpSession: Session): Either<GVPClientException, String> {

        val request: BuildSsoRequest = get()

        request.gvpSession = gvpSession

        // The platform ID is the String content of the SSO request's response, logged at debug
        // level before it is returned.
        val result = request.getData().flatMap { Either.right(it.content) }

        GvpClientLogger.debug(result.toString())

        return result

    }

    override suspend fun getExternalDistributorAction(
        gvpSession: Session,
        distributor: String
    ): Either<GVPClientException, ExternalDistributorAction> {

        val request: GetExternalDistributorActionRequest = get()

        request.gvpSession = gvpSession

        request.addDistributorParam(distributor)

        // Content is unwrapped first and then converted with toExternalDistributorAction. A Left
        // from getData() is returned without conversion.
        return when(val result = request.getData().flatMap { Either.right(it.content) }) {
            is Either.Right -> Either.right(result.b.toExternalDistributorAction())
            is Either.Left -> result
        }
    }

    override suspend fun getAmazonToken(gvpSession: Session): Either<GVPClientException, AmazonToken> {

        val request: GetAmazonTokenRequest = get()
        request.gvpSession = gvpSession

        // Returns the response content as the AmazonToken with no further conversion.
        return request.getData().flatMap { Either.right(it.content) }
    }

    override suspend fun refreshAccessToken(gvpSession: Session): Either<GVPClientException, AccessToken> {

        val request: RenewRequest = get()
        request.gvpSession = gvpSession

        return when(val result = request.getData()) {
            is Either.Right -> {
                // A response can arrive as Right yet carry a failure status. Such a response
                // becomes a Left built by getException instead of being converted to an
                // AccessToken.
                if (result.b.isStatusCodeSuccess()) {
                    Either.right(result.b.content.toAccessToken())
                } else {
                    Either.left(result.b.getException())
                }
            }
            is Either.Left -> result
        }
    }

    override suspend fun buildOidcLogout(
        gvpSession: Session,
        platformId: String
    ): Either<GVPClientException, BuildOidcLogoutResponse> {

        val request: BuildOidcLogoutRequest = get()

        request.gvpSession = gvpSession

        // platformId goes through addPlatformPartitionParams, the counterpart of customPartition
        // in buildOidcAuth. The response content is returned as the logout result.
        request.addPlatformPartitionParams(platformId)
        return request.getData().flatMap { Either.right(it.content) }
    }
}
