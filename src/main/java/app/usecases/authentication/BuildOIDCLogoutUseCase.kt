/*
 * Builds an OIDC logout request for the locally stored user by passing that user's platform id to
 * the authentication repository and returning its result.
 */
package app.usecases.authentication

import app.error.GVPClientException
import app.result.Result
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.BuildOidcLogoutResponse
import user.usecases.GetLocalUserUseCase

class BuildOIDCLogoutUseCase(
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val authenticationRepository: AuthenticationRepository
) {
    suspend operator fun invoke(): Result<GVPClientException, BuildOidcLogoutResponse> {
        // Null when no local user is stored; the null id is still passed on.
        val platformId = getLocalUserUseCase.fetchUser()?.platformId

        return authenticationRepository.requestOidcLogout(platformId)
    }
}
