package app.di2

import app.di3.ModuleProvider
import arrow.core.Either
import arrow.core.Try
import com.auth0.android.jwt.JWT
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The token decoder the session and the auth interceptor read: a token that does not decode gives
 * Left with the decoder's error.
 */
object JwtModule : ModuleProvider {

    val jwtDecoderQualifier = named("NAMED_JWT_DECODER")

    override fun module(): Module = module {
        single<(String) -> Either<Throwable, JWT>>(jwtDecoderQualifier) { { token: String -> Try { JWT(token) }.toEither() } }
    }
}
