/*
 * Declares Koin bindings for resolving redirect URLs and for the OkHttp client used on the
 * redirection path. The client single pulls its dispatcher through a private qualifier, so both
 * are built once per container and share one request limit. Other modules reach the client and the
 * auth interceptor through the public qualifiers.
 */
package app.di2

import app.auth.OrchestratorAuthInterceptor
import app.config2.GvpConfigFacade
import app.datasource.UrlRedirectClient
import app.datasource.UrlRedirectSource
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.redirect.RedirectionResolver
import app.redirect.RedirectionUrlRepositoryImpl
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import profiler.withProfilerActive
import java.util.concurrent.TimeUnit

object NetworkModule : ModuleProvider {

    /**
     * Public so other modules can ask for this specific client by name rather than for an
     * unqualified OkHttpClient.
     */
    val okHttpClientRedirectionQualifier: Qualifier = named("NAMED_OK_HTTP_CLIENT_REDIRECTION_URL")
    /**
     * Private, so only the client below resolves this dispatcher.
     */
    private val dispatcherRedirectionQualifier: Qualifier = named("NAMED_OKHTTP_DISPATCHER_REDIRECTION_URL")
    val authInterceptorQualifier: Qualifier = named("NAMED_ORCHESTRATOR_AUTH_INTERCEPTOR")

    override fun module(): Module = org.koin.dsl.module {

        factory<RedirectionResolver> {
            // The URL is passed as a lambda, so each call reads the config value current at that
            // moment, not the one present when the resolver was built; as a factory, each
            // injection gets a new resolver.
            RedirectionUrlRepositoryImpl(get(), get(), { GvpConfigFacade.redirectionUrl() }, get(Qualifiers.ioDispatcherQualifier))
        }

        // One interceptor keeps the session's tokens, so every client and the session share it.
        single(authInterceptorQualifier) { OrchestratorAuthInterceptor() }

        factoryOf(::UrlRedirectClient) {
            bind<UrlRedirectSource>()
        }

        single<Dispatcher>(dispatcherRedirectionQualifier) {
            // Allows at most 8 asynchronous calls at once through this client; calls beyond that
            // wait in the dispatcher's queue.
            Dispatcher().apply { maxRequests = 8 }
        }

        single<OkHttpClient>(okHttpClientRedirectionQualifier) {
            // Keeps up to 8 idle connections for 5 × 60 × 1000 = 300000 ms; connecting fails after
            // 15 s, reading or writing after 30 s.
            OkHttpClient.Builder()
                .dispatcher(get(dispatcherRedirectionQualifier))
                .connectionPool(ConnectionPool(8, 5 * 60 * 1000L, TimeUnit.MILLISECONDS))
                .connectTimeout(15 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .withProfilerActive()
                .build()
        }
    }
}
