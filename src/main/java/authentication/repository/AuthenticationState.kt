package authentication.repository

import app.config.Session
import app.error.GVPClientException
import app.result.Result
import arrow.core.Either
import arrow.core.left
import arrow.core.right

/**
 * What a session request or the session flow reports. Only [SessionAuthenticated] and
 * [ValidSession] carry a session.
 */
sealed class AuthenticationState {

    /** A session was obtained (signed in, or a stored valid one was reused). */
    data class SessionAuthenticated(val session: Session) : AuthenticationState()

    /** The token of the stored session was renewed. */
    data class ValidSession(val session: Session) : AuthenticationState()

    data class AuthenticationFailed(val exception: GVPClientException) : AuthenticationState()

    data class RenewTokenFailed(val exception: GVPClientException) : AuthenticationState()

    /** The backend rejected the profile token of the session. */
    data class InvalidProfileToken(val exception: GVPClientException) : AuthenticationState()

    /** A response said the session is no longer authenticated. */
    object Unauthenticated : AuthenticationState()
}

/** The session, or the error the state carries. */
fun AuthenticationState.toAuthResult(): Result<GVPClientException, Session> = when (this) {
    is AuthenticationState.SessionAuthenticated -> Result.Success(session)
    is AuthenticationState.ValidSession -> Result.Success(session)
    is AuthenticationState.AuthenticationFailed -> Result.Failure(exception)
    is AuthenticationState.RenewTokenFailed -> Result.Failure(exception)
    is AuthenticationState.InvalidProfileToken -> Result.Failure(exception)
    AuthenticationState.Unauthenticated -> Result.Failure(GVPClientException("Unauthenticated"))
}

fun AuthenticationState.toSessionEither(): Either<GVPClientException, Session> =
    when (val result = toAuthResult()) {
        is Result.Success -> result.value.right()
        is Result.Failure -> result.value.left()
    }

fun AuthenticationState.toSessionOrNull(): Session? = (toAuthResult() as? Result.Success)?.value
