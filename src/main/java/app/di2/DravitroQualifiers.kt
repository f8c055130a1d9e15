package app.di2

import org.koin.core.qualifier.named

/**
 * The keys of the middleware client's shared instances, which NetworkModule4 binds and the requests,
 * the API provider and the retry interceptor read.
 */
object DravitroQualifiers {
    val okHttpClientQualifier = named("NAMED_OK_HTTP_CLIENT_DRAVITRO")
    val retryInterceptorQualifier = named("NAMED_DRAVITRO_RETRY_INTERCEPTOR")
    val oauthUtilsDelegateQualifier = named("NAMED_DRAVITRO_OAUTH_UTILS_DELEGATE")
}
