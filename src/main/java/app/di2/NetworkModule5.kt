package app.di2

import app.catalog5.secondsToMillis
import app.config2.GvpConfigFacade
import app.di3.ModuleProvider
import app.retrofit.UserAgentInterceptor
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import request.RetryInterceptor
import java.util.concurrent.TimeUnit

/**
 * The BFF's client: the BFF timeouts, the user agent and its own retry interceptor, whose count
 * KeyValuesApplier sets from the socket retry settings.
 */
object NetworkModule5 : ModuleProvider {

    val okHttpClientQualifier = named("NAMED_OK_HTTP_CLIENT_BFF")
    val retryInterceptorQualifier = named("NAMED_BFF_RETRY_INTERCEPTOR")

    override fun module(): Module = module {
        single(retryInterceptorQualifier) { RetryInterceptor() }
        single(okHttpClientQualifier) {
            val timeouts = GvpConfigFacade.socketRetry
            OkHttpClient.Builder()
                .connectTimeout(timeouts.connectTimeout.secondsToMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(timeouts.readTimeout.secondsToMillis(), TimeUnit.MILLISECONDS)
                .writeTimeout(timeouts.writeTimeout.secondsToMillis(), TimeUnit.MILLISECONDS)
                .addInterceptor(UserAgentInterceptor())
                .addInterceptor(get<RetryInterceptor>(retryInterceptorQualifier))
                .build()
        }
    }
}
