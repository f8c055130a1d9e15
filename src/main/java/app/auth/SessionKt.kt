/*
 * Links session handling to the auth interceptor registered in Koin and decodes access tokens.
 * clearSession and saveSession only forward to the interceptor found under
 * authInterceptorQualifier. decodeAccessToken runs the injected JWT decoder and reads the expiry
 * and the "ut" claim into an AccessToken.
 */
package app.auth

import app.di2.JwtModule
import app.di2.NetworkModule
import app.error.GVPClientException
import app.security.ContextHolder
import arrow.core.Either
import arrow.core.Try
import arrow.core.flatMap
import authentication.repository.SessionType
import com.auth0.android.jwt.JWT
import com.melvero.mca.gvpclient.model.AccessToken
import kotlin.time.Duration.Companion.milliseconds

/**
 * NoSession and AnonymousSession both count as true; only UserSession gives false.
 */
fun SessionType.isNoOrAnonymousSession(): Boolean {
    return when (this) {
        SessionType.NoSession -> true
        SessionType.AnonymousSession -> true
        SessionType.UserSession -> false
    }
}

fun clearSession() {
    (ContextHolder.getKoin().get<OrchestratorAuthInterceptor>(NetworkModule.authInterceptorQualifier)).markAccessTokenPending()
}

fun saveSession(accessToken: String, refreshToken: String) {
    (ContextHolder.getKoin().get<OrchestratorAuthInterceptor>(NetworkModule.authInterceptorQualifier)).updateTokens(accessToken, refreshToken)
}

fun decodeAccessToken(accessToken: String): Either<GVPClientException, AccessToken> {
    return ContextHolder.getKoin().get<(String) -> Either<Throwable, JWT>>(JwtModule.jwtDecoderQualifier)
        .invoke(accessToken)
        .mapLeft {
            // A decoder failure keeps its cause but gets a fixed message.
            GVPClientException("JWT decoder error", throwableCause = it)
        }.flatMap { jwt ->

            val claimExpire: Long? = jwt.expiresAt?.time
            val userId: String? = jwt.getClaim("ut").asString()

            when {
                // Both claims must be present, or the result is a Left. The expiry in milliseconds
                // is cut to whole seconds, so 90500 ms gives 90.
                claimExpire != null && userId != null -> Either.right(AccessToken(
                    userId,
                    claimExpire.milliseconds.inWholeSeconds
                ))
                else -> Either.left(GVPClientException("Error in jwt"))
            }
        }
}
