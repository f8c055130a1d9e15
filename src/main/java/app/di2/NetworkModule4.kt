/*
 * Registers the networking graph in a Koin module: one shared OkHttp cache, dispatcher and client,
 * the two interceptors that client uses, the Retrofit-style API surface, the network data sources
 * and the many request and service classes built on them. The client is assembled from the
 * qualified cache, dispatcher and interceptor singletons, so those registrations and the client's
 * lookups must keep the same qualifiers. The API object comes from an ApiProvider built on the
 * configured base URL and is then exposed under every service interface. Request classes and data
 * sources are factories whose constructor arguments Koin resolves from this graph on each
 * injection.
 */
package app.di2

import app.analytics6.AnalyticsBatchUpload
import app.catalog5.secondsToMillis
import app.config2.GvpConfigFacade
import app.datasource.AuthNetworkDataSource
import app.datasource.EpgNetworkDataSource
import app.datasource.I18NNetworkDataSource
import app.datasource.I18NNetworkDataSourceImpl
import app.datasource.InstanceParameterNetworkDataSource
import app.datasource.InstanceParameterNetworkDataSourceImpl
import app.datasource.InstanceSettingsNetworkDataSource
import app.datasource.InstanceSettingsNetworkDataSourceImpl
import app.datasource.PlaybackNetworkDataSource
import app.datasource.TimeNetworkDataSource
import app.datasource.TimeNetworkDataSourceImpl
import app.datasource.DraviTroEpgNetworkDataSourceImpl
import app.datasource.DraviTroPlaybackNetworkDataSourceImpl
import app.datasource.DravitroAuthNetworkDatasourceImpl
import app.datasource.UserNetworkDataSource
import app.datasource.UserNetworkDataSourceImpl
import app.di3.ModuleProvider
import app.playback6.GetUserItemsResumeDataRequest
import app.playback6.LiveHeartbeatPlaybackRequest
import app.playback6.RecordingPlaybackRequest
import app.playback6.SetItemResumeDataRequest
import app.playback6.VodPlaybackRequest
import app.purchase4.CancelProductRequest
import app.purchase4.CreatePurchaseRequest
import app.purchase4.GetAvailablePaymentMethodsRequest
import app.purchase4.GetAvailablePricingModelsRequest
import app.purchase4.ValidateVoucherRequest
import app.retrofit.ApiProvider
import app.retrofit.ApiProviderImpl
import app.retrofit.EpgApi
import app.retrofit.GvpApi
import app.retrofit.InstanceParameterApi
import app.retrofit.InstanceSettingsApi
import app.retrofit.InterestApi
import app.retrofit.PlaybackApi
import app.retrofit.PurchaseApi
import app.retrofit.RegistrationApi
import app.retrofit.RemoteFetchApi
import app.retrofit.RequestSigner
import app.retrofit.RequestSignerImpl
import app.retrofit.TimeApi
import app.retrofit.DravitroRetryInterceptor
import app.retrofit.UserAgentInterceptor
import app.retrofit.UserServiceApi
import app.retrofit.WebOnlyRegistrationApi
import app.dravitro.tags.TagItemAction
import app.dravitro.tags.UntagItemAction
import app.user.api.ChangePinFirstUseRequest
import app.user.api.ChangePinRequest
import app.user.api.ChangePinWithCredentialsRequest
import app.user.api.CheckPinRequest
import app.user.api.EnablePinRequest
import app.user.api.GetCurrentEpisodesForUsersRequest
import app.user.api.GetDefaultOBPinNumberRequest
import app.user.api.GetItemsTagsRequest
import app.user.api.GetUserPreferenceRequest
import app.user.api.GetUserRequest
import app.user.api.GetUserRightsRequest
import app.user.api.GetUserServicesRequest
import app.user.api.GetUserTimestampRequest
import app.user.api.GetUserTimestampsRequest
import app.user.api.SetUserPreferenceRequest
import app.user.api.ValidatePinRequest
import auth.api.AuthenticationApi
import auth.api.BuildOidcAuthRequest
import auth.api.BuildOidcLogoutRequest
import auth.api.BuildSsoRequest
import auth.api.GetAmazonTokenRequest
import auth.api.GetExternalDistributorActionRequest
import auth.api.GetNetflixTokenRequest
import auth.api.LoginAnonymousRequest
import auth.api.LoginTrustedDeviceRequest
import auth.api.LoginUserPasswordRequest
import auth.api.RecoverPasswordLinkRequest
import auth.api.RecoverPasswordRequest
import auth.api.RenewRequest
import epg.EpgVersionRequest
import epg.LiveChannelRestartTvRequest
import epg.PersonalLiveChannelsRequest
import instancesettings.InstanceSettingsService
import interest2.GetInstanceInterestsRequest
import interest2.GetUserInterestsRequest
import interest2.ManageUserInterestsRequest
import media.MediaUrlsRequest
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.binds
import org.koin.dsl.module
import profiler.withProfilerActive
import registration2.ChangePasswordRequest
import registration2.ChangePinLinkRequest
import registration2.ConfirmTrustedDeviceChallengeRequest
import registration2.GetAllTrustedDevicesRequest
import registration2.ModifyTrustedDeviceRequest
import registration2.RegisterTrustedDeviceChallengeRequest
import registration2.RegisterTrustedDeviceRequest
import registration2.RemoveAllTrustedDevicesRequest
import registration2.RemoveTrustedDeviceRequest
import request.EventService
import settings2.FutSettingsRequest
import settings2.KeyValuesRequest
import time.TimeService
import java.util.concurrent.TimeUnit

/**
 * Supplies the module through ModuleProvider; each call to module() builds a new Module holding
 * the same definitions.
 */
object NetworkModule4 : ModuleProvider {
    /**
     * Public qualifiers come from DravitroQualifiers so other modules can resolve the same client,
     * retry interceptor and signer instances; lookups without the qualifier will not find them.
     */
    val okHttpClientQualifier = DravitroQualifiers.okHttpClientQualifier
    val retryInterceptorQualifier = DravitroQualifiers.retryInterceptorQualifier
    /**
     * The private qualifiers below are used only here, to pair the user agent interceptor,
     * dispatcher and cache registrations with the lookups in createOkHttpClient.
     */
    private val paramsNormalizerQualifier = named("NAMED_DRAVITRO_PARAMS_NORMALIZER_INTERCEPTOR")
    private val dispatcherQualifier = named("NAMED_OKHTTP_DISPATCHER_DRAVITRO")
    private val cacheQualifier = named("NAMED_OKHTTP_CACHE_DRAVITRO")
    val oauthUtilsDelegateQualifier = DravitroQualifiers.oauthUtilsDelegateQualifier

    /**
     * Singles are created once, on first resolution, and shared afterwards; factories build a new
     * instance on every injection.
     */
    override fun module(): Module =
        module {
            single(cacheQualifier) { createHttpCache(this, it) }
            single(dispatcherQualifier) { createDispatcher(this, it) }
            // Resolving the client pulls in the cache, the dispatcher and both interceptors, so
            // all of them must be registered under the qualifiers createOkHttpClient asks for.
            single(okHttpClientQualifier) {
                createOkHttpClient(this, it)
            }
            // Registered under the qualifier with both its own type and RetryInterceptor, so it
            // can be looked up by either type as long as the qualifier is given.
            singleOf(::DravitroRetryInterceptor) {
                qualifier = retryInterceptorQualifier
                bind<request.RetryInterceptor>()
            }

            // UserAgentInterceptor is exposed only as a qualified Interceptor; createOkHttpClient
            // fetches it by that type and qualifier.
            singleOf(::UserAgentInterceptor) {
                qualifier = paramsNormalizerQualifier
                bind<Interceptor>()
            }

            // A factory, so every GvpApi lookup below builds a fresh ApiProviderImpl from the base
            // URL read at that moment and takes its api.
            factory { createApiConfig(this, it) }

            // The GvpApi instance also serves every service interface listed here
            factory { createAuthenticationAPI(this, it) } binds arrayOf(
                GvpApi::class,
                EpgApi::class,
                InstanceParameterApi::class,
                InstanceSettingsApi::class,
                InterestApi::class,
                EventService::class,
                AuthenticationApi::class,
                PlaybackApi::class,
                PurchaseApi::class,
                RegistrationApi::class,
                RemoteFetchApi::class,
                TimeApi::class,
                UserServiceApi::class,
                WebOnlyRegistrationApi::class,
            )

            // factoryOf calls the referenced constructor and resolves each parameter by type from
            // this module or others loaded with it, so a new constructor parameter needs a
            // matching definition somewhere in the graph.
            factoryOf(::PersonalLiveChannelsRequest)
            factoryOf(::LiveChannelRestartTvRequest)
            factoryOf(::EpgVersionRequest)
            factoryOf(::FutSettingsRequest)
            factoryOf(::KeyValuesRequest)
            factoryOf(::MediaUrlsRequest)
            factoryOf(::UntagItemAction)
            factoryOf(::TagItemAction)
            factoryOf(::AnalyticsBatchUpload)
            factoryOf(::GetCurrentEpisodesForUsersRequest)
            factoryOf(::InstanceSettingsService)
            factoryOf(::EnablePinRequest)
            factoryOf(::ChangePinRequest)
            factoryOf(::ChangePinFirstUseRequest)
            factoryOf(::ValidatePinRequest)

            // Each implementation is bound to its interface, so callers can ask for the interface
            // type and get a fresh instance on every injection.
            factoryOf(::DraviTroEpgNetworkDataSourceImpl) {
                bind<EpgNetworkDataSource>()
            }
            factoryOf(::DraviTroPlaybackNetworkDataSourceImpl) {
                bind<PlaybackNetworkDataSource>()
            }
            factoryOf(::DravitroAuthNetworkDatasourceImpl) {
                bind<AuthNetworkDataSource>()
            }
            factoryOf(::UserNetworkDataSourceImpl) {
                bind<UserNetworkDataSource>()
            }
            factoryOf(::TimeNetworkDataSourceImpl) {
                bind<TimeNetworkDataSource>()
            }
            factoryOf(::InstanceSettingsNetworkDataSourceImpl) {
                bind<InstanceSettingsNetworkDataSource>()
            }
            factoryOf(::InstanceParameterNetworkDataSourceImpl) {
                bind<InstanceParameterNetworkDataSource>()
            }

            // No explicit bind is given; the definition is registered under the helper's declared
            // return type, I18NNetworkDataSource.
            factory {
                createDraviTroRepository(this, it)
            }

            // Because a qualifier is set, injecting a plain RequestSigner without
            // oauthUtilsDelegateQualifier will not resolve to this binding.
            factoryOf(::RequestSignerImpl) {
                qualifier = oauthUtilsDelegateQualifier
                bind<RequestSigner>()
            }

            // Registration, authentication, interest, purchase, user and playback requests follow;
            // like the ones above, each is a factory with constructor-resolved dependencies.
            factoryOf(::ChangePasswordRequest)
            factoryOf(::ConfirmTrustedDeviceChallengeRequest)
            factoryOf(::RegisterTrustedDeviceChallengeRequest)
            factoryOf(::GetAllTrustedDevicesRequest)
            factoryOf(::ModifyTrustedDeviceRequest)
            factoryOf(::RegisterTrustedDeviceRequest)
            factoryOf(::RemoveTrustedDeviceRequest)
            factoryOf(::RemoveAllTrustedDevicesRequest)
            factoryOf(::ChangePinLinkRequest)
            factoryOf(::CheckPinRequest)
            factoryOf(::RenewRequest)
            factoryOf(::BuildOidcAuthRequest)
            factoryOf(::BuildOidcLogoutRequest)
            factoryOf(::BuildSsoRequest)
            factoryOf(::GetExternalDistributorActionRequest)
            factoryOf(::GetNetflixTokenRequest)
            factoryOf(::RecoverPasswordLinkRequest)
            factoryOf(::RecoverPasswordRequest)
            factoryOf(::LoginTrustedDeviceRequest)
            factoryOf(::LoginAnonymousRequest)
            factoryOf(::LoginUserPasswordRequest)
            factoryOf(::GetAmazonTokenRequest)
            factoryOf(::GetInstanceInterestsRequest)
            factoryOf(::GetUserInterestsRequest)
            factoryOf(::ManageUserInterestsRequest)
            factoryOf(::ValidateVoucherRequest)
            factoryOf(::CancelProductRequest)
            factoryOf(::CreatePurchaseRequest)
            factoryOf(::GetAvailablePaymentMethodsRequest)
            factoryOf(::GetAvailablePricingModelsRequest)
            factoryOf(::GetUserRequest)
            factoryOf(::GetItemsTagsRequest)
            factoryOf(::GetUserRightsRequest)
            factoryOf(::GetUserPreferenceRequest)
            factoryOf(::SetUserPreferenceRequest)
            factoryOf(::GetUserTimestampsRequest)
            factoryOf(::GetUserTimestampRequest)
            factoryOf(::GetUserServicesRequest)
            factoryOf(::LiveHeartbeatPlaybackRequest)
            factoryOf(::SetItemResumeDataRequest)
            factoryOf(::RecordingPlaybackRequest)
            factoryOf(::VodPlaybackRequest)
            factoryOf(::GetUserItemsResumeDataRequest)
            factoryOf(::GetDefaultOBPinNumberRequest)
            factoryOf(::ChangePinWithCredentialsRequest)
            // TimeService is also a factory, so each consumer gets its own instance.
            factoryOf(::TimeService)
        }

    /**
     * The retrofit service argument is resolved by the parameter's type, while the URL is read
     * from GvpConfigFacade each time the factory runs. The user agent comes from another module
     * under its own qualifier.
     */
    private fun createDraviTroRepository(
        scope: Scope,
        p: ParametersHolder,
    ): I18NNetworkDataSource =
        I18NNetworkDataSourceImpl(
            draviTroRetrofitService = scope.get(),
            i18nURL = GvpConfigFacade.i18nUrl,
            userAgent = scope.get(GvpSettingsModule.userAgentQualifier),
        )

    /**
     * The base URL is read when the factory runs rather than when the module is built, so each new
     * provider picks up the current configured value.
     */
    private fun createApiConfig(
        scope: Scope,
        p: ParametersHolder,
    ): ApiProvider = ApiProviderImpl(url = GvpConfigFacade.baseUrl)

    /**
     * Returns the provider's api property; the binds list on this definition is what lets one
     * GvpApi object satisfy every listed service interface.
     */
    private fun createAuthenticationAPI(
        scope: Scope,
        p: ParametersHolder,
    ): GvpApi = scope.get<ApiProvider>().api

    /**
     * Needs Koin to have been started with an Android context, because the cache directory is
     * resolved under the app's cacheDir.
     */
    private fun createHttpCache(
        scope: Scope,
        p: ParametersHolder,
    ): Cache {
        // The okhttp_cache subfolder keeps these cached responses apart from other files in the
        // cache directory.
        val cacheDirectory = scope.androidContext().cacheDir.resolve("okhttp_cache")
        // 10 MB
        return Cache(cacheDirectory, 10485760L)
    }

    /**
     * Builds the one shared client from the singletons above. Each timeout from GvpConfigFacade
     * goes through secondsToMillis, and the result is passed to the builder in
     * TimeUnit.MILLISECONDS.
     */
    private fun createOkHttpClient(
        scope: Scope,
        p: ParametersHolder,
    ): OkHttpClient {
        // The unit passed with each value must match secondsToMillis's output; passing these
        // numbers with another TimeUnit would scale every timeout wrongly.
        val connectionTimeout = GvpConfigFacade.networkTimeouts.connectTimeout.secondsToMillis()
        val readTimeout = GvpConfigFacade.networkTimeouts.readTimeout.secondsToMillis()
        val writeTimeout = GvpConfigFacade.networkTimeouts.writeTimeout.secondsToMillis()
        // The pool keeps up to 8 idle connections, each for 300000 ms, which is 5 minutes.
        // Application interceptors run in the order added, so the user agent interceptor handles
        // each request before the retry interceptor, and any retries made inside the retry
        // interceptor do not pass through the first interceptor again. withProfilerActive is
        // applied to the builder just before build.
        return OkHttpClient.Builder()
            .cache(scope.get(cacheQualifier))
            .dispatcher(scope.get(dispatcherQualifier))
            .connectionPool(ConnectionPool(8, 300000L, TimeUnit.MILLISECONDS))
            .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
            .addInterceptor(scope.get<Interceptor>(paramsNormalizerQualifier))
            .addInterceptor(scope.get<DravitroRetryInterceptor>(retryInterceptorQualifier))
            .withProfilerActive()
            .build()
    }

    /**
     * The dispatcher is a single shared by the client, so this cap covers every asynchronous call
     * made through it.
     */
    private fun createDispatcher(
        scope: Scope,
        p: ParametersHolder,
    ): Dispatcher {
        return Dispatcher().apply {
            // Caps concurrent asynchronous calls at 8 in total, below OkHttp's default of 64, so a
            // ninth call waits in the queue until one finishes; the per-host limit is left at its
            // default.
            maxRequests = 8
        }
    }
}
