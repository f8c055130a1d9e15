/*
 * Wires service connectivity checking. The checker gets a dedicated OkHttp client with 5-second
 * connect, read and write timeouts and its own dispatcher, plus a URL supplier. The repository
 * takes one dependency resolved by type and the shared IO dispatcher.
 */
package app.di2

import app.config2.GvpConfigFacade
import app.connectivity.ServiceConnectivityRepository
import app.connectivity.ServiceConnectivityRepositoryImpl
import app.datasource.ConnectivityChecker
import app.datasource.ConnectivityCheckerImpl
import app.di3.ModuleProvider
import app.di3.Qualifiers.ioDispatcherQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import profiler.withProfilerActive
import java.util.concurrent.TimeUnit

object ConnectivityModule : ModuleProvider {

    /**
     * These private qualifiers keep this client, dispatcher and URL supplier apart from other
     * bindings of the same type.
     */
    private val connectivityClientQualifier = named("NAMED_OK_HTTP_CLIENT_SERVICE_CONNECTIVITY")
    private val connectivityCheckUrlQualifier = named("NAMED_CONNECTIVITY_CHECK_URL")
    private val connectivityDispatcherQualifier = named("NAMED_OK_HTTP_DISPATCHER_SERVICE_CONNECTIVITY")

    override fun module() = module {
        // Registered as a lambda so each call reads the URL from the current configuration rather
        // than the value present at startup.
        single<() -> String>(qualifier = connectivityCheckUrlQualifier) {
            { GvpConfigFacade.configuration.urlsConfiguration.connectivityCheckUrl }
        }
        single<ServiceConnectivityRepository> {
            ServiceConnectivityRepositoryImpl(get(), get(ioDispatcherQualifier))
        }
        single<ConnectivityChecker> { ConnectivityCheckerImpl(get(connectivityClientQualifier), get(connectivityCheckUrlQualifier)) }
        // A separate Dispatcher gives connectivity requests their own queue and concurrency limits
        // instead of sharing them with other clients.
        single<Dispatcher>(qualifier = connectivityDispatcherQualifier) { Dispatcher() }
        single<OkHttpClient>(qualifier = connectivityClientQualifier) {
            OkHttpClient.Builder()
                    .dispatcher(get(connectivityDispatcherQualifier))
                    .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                    .readTimeout(5000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(5000L, TimeUnit.MILLISECONDS)
                    .withProfilerActive()
                    .build()
        }
    }
}
