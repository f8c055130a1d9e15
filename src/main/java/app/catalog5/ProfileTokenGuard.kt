package app.catalog5

import app.di2.SessionModule
import app.error.GVPClientException
import app.profiles2.ProfileErrorCode
import app.profiles2.ProfileRepository
import app.security.ContextHolder
import authentication.repository.AuthenticationRepository
import authentication.repository.AuthenticationState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import okhttp3.Response
import java.io.IOException

/**
 * Clears the session and the active profile after an invalid profile token was detected,
 * broadcasts the new session state and fails the request with an [IOException].
 */
object ProfileTokenGuard {
@Throws(IOException::class)
fun executeWithProfileCheck(
    authenticationRepository: AuthenticationRepository,
    profileRepository: ProfileRepository,
): Response {
    val errorMessage = "Cannot execute request with an invalid profile token"
    val exception = GVPClientException(errorMessage, ProfileErrorCode.API_ERROR.code)
    // The session is cleared before the profile so both are gone before any listener reacts.
    authenticationRepository.clearSession()
    // Use runBlocking to synchronously clear profile before throwing exception
    runBlocking {
        profileRepository.reset()
        // broadcast to the whole application we've lost our authentication token
        val sessionStatusEvent = ContextHolder.getInstance()
            .get<MutableSharedFlow<AuthenticationState>>(SessionModule.sessionStatusQualifier)
        sessionStatusEvent.emit(AuthenticationState.InvalidProfileToken(exception))
    }
    // This always throws. OkHttp sends IOException to the call's failure path, and the
    // GVPClientException stays as its cause.
    throw IOException(exception)
}
}
