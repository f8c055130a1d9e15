package app.di2

import app.catalog5.secondsToMillis
import app.config2.GvpConfigFacade
import app.di3.ModuleProvider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import request.RetryInterceptor
import java.util.concurrent.TimeUnit

/**
 * The content API's client: the content API timeouts, the params normalizer of JsonModule and its
 * own retry interceptor, whose count KeyValuesApplier sets from the HTTP retry settings.
 */
object NetworkModule3 : ModuleProvider {

    val okHttpClientQualifier = named("NAMED_OK_HTTP_CLIENT_CONTENT_API")
    val retryInterceptorQualifier = named("NAMED_CONTENT_API_RETRY_INTERCEPTOR")

    override fun module(): Module = module {
        single(retryInterceptorQualifier) { RetryInterceptor() }
        single(okHttpClientQualifier) {
            val timeouts = GvpConfigFacade.httpRetry
            OkHttpClient.Builder()
                .connectTimeout(timeouts.connectTimeout.secondsToMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(timeouts.readTimeout.secondsToMillis(), TimeUnit.MILLISECONDS)
                .writeTimeout(timeouts.writeTimeout.secondsToMillis(), TimeUnit.MILLISECONDS)
                .addInterceptor(get<Interceptor>(JsonModule.namedParamsInterceptorQualifier))
                .addInterceptor(get<RetryInterceptor>(retryInterceptorQualifier))
                .build()
        }
    }
}

/** The client the content API's services are built on. */
object NetworkQualifiers {
    val OK_HTTP_CLIENT = NetworkModule3.okHttpClientQualifier
}
