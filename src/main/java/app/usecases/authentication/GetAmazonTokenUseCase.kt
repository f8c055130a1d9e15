/*
 * Fetches a token from the authentication repository, either directly through suspending
 * fetchToken or, for callback-style callers, by launching that same call in the given scope and
 * handing it to launchToCallbackTyped with the listener.
 */
package app.usecases.authentication

import app.catalog5.launchToCallbackTyped
import app.config.ResultCallback
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.AmazonToken
import kotlinx.coroutines.CoroutineScope

class GetAmazonTokenUseCase(private val authenticationRepository: AuthenticationRepository) {
    suspend fun fetchToken() =
        authenticationRepository.fetchAmazonToken()

    operator fun invoke(listener: ResultCallback<AmazonToken>, scope: CoroutineScope) {
        launchToCallbackTyped(
            block = { fetchToken() },
            callback = listener,
            scope = scope
        )
    }
}
