/*
 * Fetches a token from the authentication repository for a given error URL and expiration time,
 * offering a suspending call and a callback form that launches the same call in a caller-supplied
 * scope.
 */
package app.usecases.authentication

import app.catalog5.launchToCallbackTyped
import app.config.ResultCallback
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.NetflixToken
import kotlinx.coroutines.CoroutineScope

class GetNetflixTokenUseCase(private val authenticationRepository: AuthenticationRepository) {

    suspend fun fetchToken(tokenErrorUrl: String, expirationTime: Long) =
        authenticationRepository.fetchNetflixToken(tokenErrorUrl, expirationTime)

    operator fun invoke(
        tokenErrorUrl: String,
        expirationTime: Long,
        listener: ResultCallback<NetflixToken>,
        scope: CoroutineScope
    ) {
        // The lambda captures both arguments, so the launched call uses exactly the values given
        // to this invoke and reports through the listener.
        launchToCallbackTyped(
            block = { fetchToken(tokenErrorUrl, expirationTime) },
            callback = listener,
            scope = scope
        )
    }
}
