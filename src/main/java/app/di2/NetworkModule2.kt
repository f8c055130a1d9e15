/*
 * Registers three OkHttp clients and the Retrofit services built over them. The clients are
 * singles made by createClient, with timeouts from GvpConfigFacade and an ordered list of
 * interceptors. The providers and services are factories: each lookup rebuilds a service against
 * the base URL the configuration holds at that moment, while reusing the shared client. The BFF
 * data sources, the authorization resolver and the request signer are factories too, and they read
 * login state and device values through lambdas.
 */
package app.di2

import app.auth.AuthorizationResolver
import app.auth.DefaultAuthorizationResolver
import app.auth.HttpRequestSigner
import app.auth.OrchestratorAuthInterceptor
import app.auth.RequestSigner
import app.catalog.types.ApiServiceProvider
import app.catalog.types.ApiServiceProviderImpl
import app.catalog.types.ChildrenContentApi
import app.catalog.types.SearchServiceAll
import app.catalog.types.VodChildrenApi
import app.catalog3.CatalogApi
import app.catalog3.ContentChildrenApi
import app.catalog3.NetworkServiceProvider
import app.catalog3.QuadezoContentApi
import app.catalog3.QuadezoContentService
import app.catalog3.QuadezoLinkService
import app.catalog3.QuadezoRelatedContentApi
import app.catalog3.QuadezoScheduleApi
import app.catalog3.RetrofitServiceProvider
import app.catalog5.secondsToMillis
import app.config.TimeoutsConfiguration
import app.config2.GvpConfigFacade
import app.datasource.BffErrorDataSource
import app.datasource.BffNetworkDataSource
import app.datasource.ApiGatewayResponseParser
import app.datasource.RegistrationNetworkDataSource
import api.BffHomeZoneService
import app.di3.ModuleProvider
import app.remote.BffService
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.binds
import org.koin.dsl.module
import profiler.withProfilerActive
import request.RetryInterceptor
import java.util.concurrent.TimeUnit

/**
 * The clients and services of the content API (the catalogue, CatalogApi), of ContentWise (search
 * and recommendations, SearchServiceAll) and of the BFF (BffService, signed by the orchestrator's
 * interceptor), each over its base URL in the configuration.
 */
object NetworkModule2 : ModuleProvider {

    /**
     * Private, so other modules reach the ContentWise client only through getClientQualifier.
     */
    private val contentWiseClientQualifier: Qualifier = named("NAMED_OK_HTTP_CLIENT_CONTENTWISE")

    /** The ContentWise client, which ApiServiceProviderImpl builds its service with. */
    fun getClientQualifier(): Qualifier = contentWiseClientQualifier

    override fun module(): Module = module {
        // OkHttp runs application interceptors in the order they are added, so the named-params
        // interceptor handles each request before NetworkModule3's retry interceptor does.
        single(NetworkQualifiers.OK_HTTP_CLIENT) {
            createClient(GvpConfigFacade.httpRetry, get(JsonModule.namedParamsInterceptorQualifier), get<RetryInterceptor>(NetworkModule3.retryInterceptorQualifier))
        }
        // No interceptors here: only the httpRetry timeouts and the profiler hook apply.
        single(contentWiseClientQualifier) { createClient(GvpConfigFacade.httpRetry) }
        // The auth interceptor is added first, so it sees each request before NetworkModule5's
        // retry interceptor. The timeouts come from socketRetry, not from httpRetry.
        single(NetworkQualifiers.BFF_OK_HTTP_CLIENT) {
            createClient(
                GvpConfigFacade.socketRetry,
                get<OrchestratorAuthInterceptor>(NetworkModule.authInterceptorQualifier),
                get<RetryInterceptor>(NetworkModule5.retryInterceptorQualifier)
            )
        }

        // The providers read the base URL when they are built, so a configuration loaded later is
        // seen by the next service.
        factory<NetworkServiceProvider> { RetrofitServiceProvider(GvpConfigFacade.getContentBaseUrl()) }
        // One factory registered under six service types. Whichever type is requested, a new
        // provider and service are built, and the result is cast to that type.
        factory { get<NetworkServiceProvider>().getService() } binds arrayOf(
            QuadezoContentService::class,
            QuadezoContentApi::class,
            ContentChildrenApi::class,
            QuadezoScheduleApi::class,
            QuadezoLinkService::class,
            QuadezoRelatedContentApi::class
        )
        factory<ApiServiceProvider> { ApiServiceProviderImpl(GvpConfigFacade.getPersonalizationUrl()) }
        // The same pattern over ApiServiceProviderImpl, for the two children-content types,
        // against the personalization URL read at lookup.
        factory { get<ApiServiceProvider>().createApiService() } binds arrayOf(ChildrenContentApi::class, VodChildrenApi::class)

        factory<BffService> {
            // The Retrofit.Builder definition receives the services base URL as a parameter, and
            // then the BFF client is set on it. Every BffService built here therefore shares that
            // one client's connection pool and interceptor chain.
            get<retrofit2.Retrofit.Builder> { parametersOf(GvpConfigFacade.getServicesBaseUrl()) }
                .client(get(NetworkQualifiers.BFF_OK_HTTP_CLIENT))
                .build()
                .create(BffService::class.java)
        }
        factory<BffHomeZoneService> {
            get<retrofit2.Retrofit.Builder> { parametersOf(GvpConfigFacade.getServicesBaseUrl()) }
                .client(get(NetworkQualifiers.BFF_OK_HTTP_CLIENT))
                .build()
                .create(BffHomeZoneService::class.java)
        }
        // checkAuthStatus is a lambda, so login state is read on each check, not when the parser
        // is built.
        factory<RegistrationNetworkDataSource> {
            ApiGatewayResponseParser(
                service = get(),
                sessionStatus = get(SessionModule.sessionStatusQualifier),
                checkAuthStatus = { GvpConfigFacade.isLoggedIn },
                mapper = get()
            )
        }
        factory<BffNetworkDataSource> {
            BffErrorDataSource(
                service = get(),
                sessionStatus = get(SessionModule.sessionStatusQualifier),
                checkAuthStatus = { GvpConfigFacade.isLoggedIn },
                mapper = get()
            )
        }

        // The orchestrator's Authorization header: the session's tokens (or the profile and
        // device when it has none), signed with the request.
        factory<AuthorizationResolver> {
            // The typed local lets get resolve the device-type-as-string function. The resolver
            // reads both it and the device-id lambda only when it calls them.
            val deviceType: () -> String = get(GvpSettingsModule.deviceTypeAsStringQualifier)
            DefaultAuthorizationResolver({ GvpConfigFacade.configuration.deviceConfiguration.deviceId }, deviceType)
        }
        factory<RequestSigner> { HttpRequestSigner() }
    }

    /**
     * Each timeout is read from the configuration in seconds, converted by secondsToMillis and
     * applied in milliseconds. Interceptors are added in argument order, and none are added when
     * the vararg is empty. The profiler hook is applied to the builder before build.
     */
    private fun createClient(timeouts: TimeoutsConfiguration, vararg interceptors: Interceptor): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(timeouts.connect().secondsToMillis(), TimeUnit.MILLISECONDS)
            .readTimeout(timeouts.read().secondsToMillis(), TimeUnit.MILLISECONDS)
            .writeTimeout(timeouts.write().secondsToMillis(), TimeUnit.MILLISECONDS)
            .apply { interceptors.forEach { addInterceptor(it) } }
            .withProfilerActive()
            .build()
}
