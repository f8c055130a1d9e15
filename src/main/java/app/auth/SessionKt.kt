package app.auth

import app.catalog5.BytesToStringConverter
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
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.time.Duration.Companion.milliseconds

fun String.hmacSha1(key: String): Either<Throwable, String> {
    return Try {
        // init the HmacSHA1 key and mac
        val keySpecKey = key.toByteArray(Charsets.UTF_8)
        val keySpec = SecretKeySpec(keySpecKey, "HmacSHA1")
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(keySpec)

        // get raw hmac and convert it to a string.
        val rawHmac = mac.doFinal(this.toByteArray(Charsets.UTF_8))
        val hmacSha1 = BytesToStringConverter.convert(rawHmac)
        hmacSha1
    }.toEither()
}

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

fun saveSession(accessToken: String, refressToken: String) {
    (ContextHolder.getKoin().get<OrchestratorAuthInterceptor>(NetworkModule.authInterceptorQualifier)).updateTokens(accessToken, refressToken)
}

fun decodeAccessToken(accessToken: String): Either<GVPClientException, AccessToken> {
    return ContextHolder.getKoin().get<(String) -> Either<Throwable, JWT>>(JwtModule.jwtDecoderQualifier)
        .invoke(accessToken)
        .mapLeft {
            GVPClientException("JWT decoder error", cause = it)
        }.flatMap { jwt ->

            val claimExpire: Long? = jwt.expiresAt?.time
            val userId: String? = jwt.getClaim("ut").asString()

            when {
                claimExpire != null && userId != null -> Either.right(AccessToken(
                    userId,
                    claimExpire.milliseconds.inWholeSeconds
                ))
                else -> Either.left(GVPClientException("Error in jwt"))
            }
        }
}
