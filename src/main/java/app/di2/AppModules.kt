/*
 * Registers the application's Koin dependency graph: use cases, repositories, API clients,
 * in-memory and persistent data sources, and a few shared signal flows. Most use cases come from
 * factory definitions and get a fresh instance per lookup. Data sources and a handful of
 * coordinators are singletons, so state they hold is shared by every short-lived use case and
 * repository that resolves them. Named qualifiers keep apart definitions of the same type, and a
 * String plus EnvironmentMode parameter pair picks simulated or remote repositories. Definitions
 * are resolved lazily when requested, so their order in the module does not matter.
 */
package app.di2

import appstate.AppStateUseCase
import appstate.AppStateUseCaseImpl
import banners.BannersUseCase
import banners.BannersUseCaseImpl
import bookmarks.BookmarksUseCase
import bookmarks.BookmarksUseCaseImpl
import catalog.CatalogUseCase
import catalog.CatalogUseCaseImpl
import com.melvero.mca.gvpclient.model.app.disneyPlusThirdPartyChannel
import com.melvero.mca.gvpclient.model.app.skyPlusThirdPartyChannel
import com.melvero.mca.gvpclient.model.app.starPlusThirdPartyChannel
import common.CoroutineQualifiers
import app.di3.ModuleProvider
import concurrency.StreamConcurrencyUseCase
import concurrency.StreamConcurrencyUseCaseImpl
import app.config2.GvpConfigFacade
import connectivity.ConnectivityMonitor
import connectivity.ConnectivityMonitorImpl
import consents.ConsentsUseCase
import consents.ConsentsUseCaseImpl
import customchannels.FavoriteChannelsUseCase
import customchannels.FavoriteChannelsUseCaseImpl
import customchannels.HiddenChannelsUseCase
import customchannels.HiddenChannelsUseCaseImpl
import datasource.AccountDataSource
import datasource.AccountSettingsDataSource
import datasource.AccountSettingsMemoryDataSource
import datasource.AppStateDataSource
import datasource.AppStateMemoryDataSource
import datasource.BookmarksDataSource
import datasource.BookmarksMemoryDataSource
import app.datasource.CatalogDataSource
import datasource.CatalogMemoryDataSource
import datasource.ChannelLineupMemoryCache
import datasource.ChannelsMemoryDataSource
import datasource.ChannelsMemoryDataSourceImpl
import datasource.ConcurrencyDataSource
import datasource.ConcurrencyMemoryDataSource
import datasource.ConfigDataSource
import datasource.ConfigMemoryDataSource
import datasource.ConfigTimeProvider
import datasource.DevicesDataSource
import datasource.DevicesMemoryDataSource
import datasource.EpgDataSource
import datasource.EpgMemoryDataSource
import datasource.FeatureFlags
import datasource.FeatureFlagsImpl
import datasource.HomeDataSource
import datasource.HomeMemoryDataSource
import datasource.HouseholdDataSource
import datasource.HouseholdMemberDataSource
import datasource.HouseholdMemberMemoryDataSource
import datasource.HouseholdMemoryDataSource
import datasource.LineupDataSource
import datasource.LineupMemoryDataSource
import datasource.NetworkStateDataSource
import datasource.NetworkStateMemoryDataSource
import datasource.PinDataSource
import datasource.PinMemoryDataSource
import datasource.PreferencesDataSource
import datasource.ProfileSelectionDataSource
import datasource.ProfileSelectionMemoryDataSource
import datasource.PurchasesDataSource
import datasource.PurchasesMemoryDataSource
import datasource.RecommendationsDataSource
import datasource.RecommendationsMemoryDataSource
import datasource.RecordingsDataSource
import datasource.RecordingsMemoryDataSource
import datasource.RemindersDataSource
import datasource.RemindersMemoryDataSource
import datasource.SessionInfoDataSource
import datasource.SessionInfoDataSourceImpl
import datasource.SubscriptionsDataSource
import datasource.SubscriptionsMemoryDataSource
import datasource.TimeProvider
import datasource.TokenDataSource
import datasource.UserDataSource
import datasource.UserMemoryDataSource
import deeplinks.DeepLinkResolver
import deeplinks.DeepLinkResolverImpl
import devices.DevicesUseCase
import devices.DevicesUseCaseImpl
import downloads.DownloadsUseCase
import downloads.DownloadsUseCaseImpl
import entitlements.EntitlementsCheckUseCase
import entitlements.EntitlementsCheckUseCaseImpl
import entitlements.EntitlementsUseCase
import entitlements.EntitlementsUseCaseImpl
import environment.EnvironmentMode
import environment.isSimulated
import epg.EpgUseCase
import epg.EpgUseCaseImpl
import history.ViewingHistoryUseCase
import history.ViewingHistoryUseCaseImpl
import home.HomeUseCase
import home.HomeUseCaseImpl
import household.HouseholdUseCase
import household.HouseholdUseCaseImpl
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import languages.LanguagesUseCase
import languages.LanguagesUseCaseImpl
import legal.LegalTermsUseCase
import legal.LegalTermsUseCaseImpl
import lifecycle.AppLifecycleObserver
import lifecycle.AppLifecycleObserverImpl
import lineup.ChannelLineupLoader
import lineup.ChannelLineupLoaderImpl
import lineup.ChannelLineupUseCase
import lineup.ChannelLineupUseCaseImpl
import loginstate.LoginStateObserver
import loginstate.LoginStateObserverImpl
import menu.MenuUseCase
import menu.MenuUseCaseImpl
import messages.MessagesUseCase
import messages.MessagesUseCaseImpl
import netflix.NetflixDelegate
import netflix.NetflixDelegateImpl
import notifications.NotificationsUseCase
import notifications.NotificationsUseCaseImpl
import offers.OffersUseCase
import offers.OffersUseCaseImpl
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import packages.ProductPackagesUseCase
import packages.ProductPackagesUseCaseImpl
import parental.ParentalControlUseCase
import parental.ParentalControlUseCaseImpl
import session.local.LocalStore
import persistence.PersistentAccountDataSource
import persistence.PersistentPreferencesDataSource
import persistence.PersistentTokenDataSource
import playback.PlaybackUseCase
import playback.PlaybackUseCaseImpl
import profiles.ProfilesUseCase
import profiles.ProfilesUseCaseImpl
import purchases.PurchasesUseCase
import purchases.PurchasesUseCaseImpl
import ratings.RatingsUseCase
import ratings.RatingsUseCaseImpl
import recommendations.RecommendationsUseCase
import recommendations.RecommendationsUseCaseImpl
import recordings.RecordingsUseCase
import recordings.RecordingsUseCaseImpl
import regions.RegionResolver
import regions.RegionResolverImpl
import reminders.RemindersUseCase
import reminders.RemindersUseCaseImpl
import repository.AnalyticsRepository
import app.analytics8.AnalyticsRepositoryImpl
import repository.ApiClient
import repository.ApiClientImpl
import repository.AppStateRepository
import repository.AppStateRepositoryImpl
import repository.BffApiClient
import repository.BffApiClientImpl
import repository.BookmarksRepository
import repository.BookmarksRepositoryImpl
import repository.CatalogFeedRepository
import repository.ChannelsRepository
import repository.ChannelsRepositoryImpl
import repository.ConcurrencyRepository
import repository.ConcurrencyRepositoryImpl
import repository.ConsentsRepository
import repository.ConsentsRepositoryImpl
import repository.ContentDetailsRepository
import repository.ContentDetailsRepositoryImpl
import repository.DeviceInfoRepository
import repository.DeviceInfoRepositoryImpl
import repository.DownloadsRepository
import repository.DownloadsRepositoryImpl
import repository.EntitlementsCheckRepository
import repository.EntitlementsRepository
import repository.EntitlementsRepositoryImpl
import repository.EpgRepository
import repository.EpgRepositoryImpl
import repository.LanguagesRepository
import repository.LanguagesRepositoryImpl
import repository.LegalTermsRepository
import repository.LegalTermsRepositoryImpl
import repository.MessagesRepository
import repository.MessagesRepositoryImpl
import repository.NotificationsRepository
import repository.NotificationsRepositoryImpl
import repository.OffersRepository
import repository.OffersRepositoryImpl
import repository.ParentalControlRepository
import repository.ParentalControlRepositoryImpl
import repository.PlatformRepository
import repository.PlatformRepositoryImpl
import repository.PlaybackRepository
import app.playback5.PlaybackRepositoryImpl
import repository.ProductPackagesRepository
import repository.ProductPackagesRepositoryImpl
import repository.ProgramsRepository
import repository.ProgramsRepositoryImpl
import repository.PurchasesRepository
import repository.PurchasesRepositoryImpl
import repository.RatingsRepository
import repository.RatingsRepositoryImpl
import repository.RecommendationsRepository
import repository.RecommendationsRepositoryImpl
import repository.RecordingsRepository
import repository.RecordingsRepositoryImpl
import repository.RemindersRepository
import repository.RemindersRepositoryImpl
import repository.RemoteCatalogFeedRepository
import repository.RemoteEntitlementsCheckRepository
import repository.ResourceUrlsRepository
import repository.ResourceUrlsRepositoryImpl
import repository.SearchRepository
import catalog.search.SearchRepositoryImpl
import repository.SeriesRepository
import repository.SeriesRepositoryImpl
import repository.ServiceEndpointsRepository
import repository.ServiceEndpointsRepositoryImpl
import repository.SettingsRepository
import repository.SettingsRepositoryImpl
import repository.SimulatedCatalogFeedRepository
import repository.SimulatedEntitlementsCheckRepository
import repository.SportsRepository
import repository.SportsRepositoryImpl
import repository.StartOverRepository
import repository.StartOverRepositoryImpl
import repository.SubscriptionsRepository
import repository.SubscriptionsRepositoryImpl
import repository.TrailersRepository
import repository.TrailersRepositoryImpl
import repository.ViewingHistoryRepository
import repository.ViewingHistoryRepositoryImpl
import repository.HomeRepository
import category.storage.HomeRepositoryImpl
import search.SearchUseCase
import search.SearchUseCaseImpl
import session.SessionManager
import session.SessionManagerImpl
import settings.SettingsUseCase
import settings.SettingsUseCaseImpl
import sports.SportsUseCase
import sports.SportsUseCaseImpl
import startover.StartOverUseCase
import startover.StartOverUseCaseImpl
import subscriptions.SubscriptionsUseCase
import subscriptions.SubscriptionsUseCaseImpl
import thirdparty.ThirdPartyChannelsUseCase
import thirdparty.ThirdPartyChannelsUseCaseImpl
import app.user.UserManager
import user.UserManagerImpl
import watchlist.WatchlistUseCase
import watchlist.WatchlistUseCaseImpl

/**
 * The qualifiers are created once with the object and reused on every call. module() has an
 * expression body, so each invocation builds a new Module object carrying the same definitions.
 */
object AppModules : ModuleProvider {
    /**
     * These two qualifiers are public, so code outside this object can request the delegate and
     * the session status flow registered below. A lookup that does not pass the same qualifier
     * does not match those definitions.
     */
    val netflixDelegateQualifier: Qualifier = named("NAMED_NETFLIX_DELEGATE")
    val mutableSessionStatusQualifier: Qualifier = named("NAMED_MUTABLE_SESSION_STATUS")
    /**
     * These private qualifiers make the user signal flows, the two channel list stores and the
     * auth-check function addressable only from inside this module. Each name must stay distinct,
     * because two definitions of one type under the same qualifier would collide.
     */
    private val mutableUserStatusQualifier: Qualifier = named("NAMED_MUTABLE_USER_STATUS")
    private val mutableUserTimestampsStatusQualifier: Qualifier = named("NAMED_MUTABLE_USER_TIMESTAMPS_STATUS")
    private val favoriteChannelsMemoryDataSourceQualifier: Qualifier = named("NAMED_FAVORITE_CHANNELS_MEMORY_DATA_SOURCE")
    private val hiddenChannelsMemoryDataSourceQualifier: Qualifier = named("NAMED_HIDDEN_CHANNELS_MEMORY_DATA_SOURCE")
    private val bffAuthStatusMustBeCheckedQualifier: Qualifier = named("NAMED_BFF_AUTH_STATUS_MUST_BE_CHECKED")

    /**
     * Each lambda below runs on first request for single definitions and on every request for
     * factory ones. Any value read inside, such as a GvpConfigFacade property, is therefore taken
     * at that moment, not when the module is loaded.
     */
    override fun module(): Module = module {
        // Each positional get() infers its type from the constructor parameter in that position.
        // Reordering two constructor parameters of the same type would swap the dependencies
        // without an error. The dispatcher is requested with a qualifier because it is registered
        // under CoroutineQualifiers.dispatcher.
        factory<DevicesUseCase> {
            DevicesUseCaseImpl(get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        factory<ProfilesUseCase> {
            ProfilesUseCaseImpl(get(), get(CoroutineQualifiers.dispatcher))
        }
        factory<SubscriptionsUseCase> {
            SubscriptionsUseCaseImpl(get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        factory<RecordingsUseCase> {
            RecordingsUseCaseImpl(get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        factory<RemindersUseCase> {
            RemindersUseCaseImpl(get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        factory<BookmarksUseCase> {
            BookmarksUseCaseImpl(get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        factory<PurchasesUseCase> {
            PurchasesUseCaseImpl(get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        factory<PlaybackUseCase> {
            PlaybackUseCaseImpl(get(), get(), get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        // The first argument comes from the lineup source provider qualifier. getOrNull() yields
        // null when the graph has no definition for the second parameter's type, so this use case
        // can still be built without it. The last argument is the scope registered under
        // CoroutineQualifiers.applicationScope, the same one UserManager receives.
        factory<ChannelLineupUseCase> {
            ChannelLineupUseCaseImpl(
                get(ProviderQualifiers.lineupSourceProvider),
                getOrNull(),
                get(),
                get(),
                get(CoroutineQualifiers.applicationScope)
            )
        }
        // One cache instance, bound to its own type, so every consumer requesting
        // ChannelLineupMemoryCache gets the same object for the life of the container.
        singleOf(::ChannelLineupMemoryCache) {
            bind<ChannelLineupMemoryCache>()
        }
        // The loader is a singleton, while ChannelLineupUseCase above is rebuilt on each lookup.
        // Both take the same lineup source provider, but only one loader instance ever exists per
        // container.
        single<ChannelLineupLoader> {
            ChannelLineupLoaderImpl(
                get(ProviderQualifiers.lineupSourceProvider),
                get(),
                get(),
                get(),
                get(CoroutineQualifiers.dispatcher)
            )
        }
        // singleOf builds the implementation by resolving each constructor parameter by type. bind
        // exposes it under the ConnectivityMonitor interface.
        singleOf(::ConnectivityMonitorImpl) {
            bind<ConnectivityMonitor>()
        }
        // UserManager is a singleton that receives the two private user signal flows declared near
        // the bottom. Because those flows are singletons too, anything resolving them with the
        // same qualifiers shares the same emitter. timeOffsetProvider is a lambda, so each call
        // reads GvpConfigFacade.timeOffset anew instead of a value captured at construction.
        // isTelevision is a plain Boolean, so it is told apart from other Booleans by its
        // qualifier.
        single<UserManager> {
            UserManagerImpl(
                timeProvider = get(),
                userDataSource = get(),
                userRepository = get(),
                channelLineupUseCase = get(),
                sessionManager = get(),
                userStatus = get(mutableUserStatusQualifier),
                userTimestampsStatus = get(mutableUserTimestampsStatusQualifier),
                isTelevision = get<Boolean>(ProviderQualifiers.isTelevision),
                userRefreshIntervalProvider = get(ProviderQualifiers.userRefreshIntervalProvider),
                hiddenChannelsEnabledProvider = get(ProviderQualifiers.hiddenChannelsEnabledProvider),
                timeOffsetProvider = { GvpConfigFacade.timeOffset },
                dispatcher = get(CoroutineQualifiers.dispatcher),
                scope = get(CoroutineQualifiers.applicationScope)
            )
        }
        factory<LegalTermsUseCase> {
            LegalTermsUseCaseImpl(get(), get(CoroutineQualifiers.dispatcher))
        }
        // factoryOf resolves every constructor parameter by type with no qualifier. It only fits
        // classes that need nothing qualified, such as the dispatcher; a class that does needs an
        // explicit factory block like the ones above.
        factoryOf(::SearchUseCaseImpl) {
            bind<SearchUseCase>()
        }
        factoryOf(::LanguagesUseCaseImpl) {
            bind<LanguagesUseCase>()
        }
        // Three type-resolved dependencies come first and the qualified dispatcher last, matching
        // the constructor order.
        factory<StreamConcurrencyUseCase> {
            StreamConcurrencyUseCaseImpl(get(), get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        // StartOverUseCaseImpl and ParentalControlUseCaseImpl take the dispatcher as their first
        // argument, unlike their neighbours, so the qualified get has to stay in that position.
        factory<StartOverUseCase> {
            StartOverUseCaseImpl(get(CoroutineQualifiers.dispatcher), get(), get(), get(), get())
        }
        factory<ParentalControlUseCase> {
            ParentalControlUseCaseImpl(get(CoroutineQualifiers.dispatcher), get(), get(), get())
        }
        factory<EpgUseCase> {
            EpgUseCaseImpl(get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        factory<ProductPackagesUseCase> {
            ProductPackagesUseCaseImpl(get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        factory<EntitlementsUseCase> {
            EntitlementsUseCaseImpl(get(), get(CoroutineQualifiers.dispatcher))
        }
        // The second argument is resolved with the current service URL and EnvironmentMode.REAL as
        // injection parameters. This is the pair the parameterized repository definitions below
        // destructure. The retry flag, status codes, maximum retries and delay are read from
        // GvpConfigFacade whenever a new CatalogUseCase is created.
        factory<CatalogUseCase> {
            CatalogUseCaseImpl(
                get(),
                get(parameters = { parametersOf(GvpConfigFacade.serviceUrl, EnvironmentMode.REAL) }),
                GvpConfigFacade.isRetryEnabled,
                GvpConfigFacade.retryStatusCodes,
                GvpConfigFacade.maxRetries,
                GvpConfigFacade.retryDelay,
                get(CoroutineQualifiers.dispatcher)
            )
        }
        // A singleton built from fifteen positional arguments. Thirteen are matched by type and
        // one is the dispatcher. The session status flow is the same singleton that ApiClient and
        // BffApiClient receive further down, so all three hold one shared instance.
        single<SessionManager> {
            SessionManagerImpl(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(mutableSessionStatusQualifier),
                get(CoroutineQualifiers.dispatcher)
            )
        }
        // Household and offers use cases each take three type-resolved dependencies followed by
        // the dispatcher.
        factory<HouseholdUseCase> {
            HouseholdUseCaseImpl(get(), get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        factory<OffersUseCase> {
            OffersUseCaseImpl(get(), get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        factory<DownloadsUseCase> {
            DownloadsUseCaseImpl(get(), get(), get(CoroutineQualifiers.dispatcher))
        }
        // This use case also passes the service URL and EnvironmentMode.REAL, so the parameterized
        // definition it resolves receives both values it destructures. The URL is read again on
        // each creation.
        factory<EntitlementsCheckUseCase> {
            EntitlementsCheckUseCaseImpl(
                get(parameters = { parametersOf(GvpConfigFacade.serviceUrl, EnvironmentMode.REAL) })
            )
        }
        // Unlike most use cases here, this one is a singleton. Its type-resolved dependencies are
        // created once and kept for the container's lifetime, even those whose own definitions are
        // factories.
        single<RecommendationsUseCase> {
            RecommendationsUseCaseImpl(
                get(),
                get(),
                get(),
                get(ProviderQualifiers.recommendationsEnabledProvider),
                get(CoroutineQualifiers.dispatcher)
            )
        }
        factory<SettingsUseCase> {
            SettingsUseCaseImpl(get(), get(CoroutineQualifiers.dispatcher))
        }
        factoryOf(::MenuUseCaseImpl) {
            bind<MenuUseCase>()
        }
        factory<ConsentsUseCase> {
            ConsentsUseCaseImpl(get(), get(CoroutineQualifiers.dispatcher))
        }
        factory<ViewingHistoryUseCase> {
            ViewingHistoryUseCaseImpl(get(), get(CoroutineQualifiers.dispatcher))
        }
        // Twenty-three positional arguments in constructor order. The startup config comes through
        // startupConfigQualifier(), the timeout, retry and delay values through their provider
        // qualifiers, and the dispatcher is last. Adding a constructor parameter means inserting a
        // get at exactly the matching position.
        factory<AppStateUseCase> {
            AppStateUseCaseImpl(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(startupConfigQualifier()),
                get(ProviderQualifiers.startupTimeoutProvider),
                get(ProviderQualifiers.startupRetriesProvider),
                get(ProviderQualifiers.startupDelayProvider),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(CoroutineQualifiers.dispatcher)
            )
        }
        // The third-party channel list is fixed here, as three definitions from the model package
        // in that order, rather than resolved from the container. The config provider comes
        // through its qualifier and the first argument by type.
        factory<ThirdPartyChannelsUseCase> {
            ThirdPartyChannelsUseCaseImpl(
                get(),
                get(ProviderQualifiers.thirdPartyConfigProvider),
                listOf(disneyPlusThirdPartyChannel, starPlusThirdPartyChannel, skyPlusThirdPartyChannel)
            )
        }
        factory<SportsUseCase> {
            SportsUseCaseImpl(get(), get(CoroutineQualifiers.dispatcher))
        }
        // Definition order inside the module has no effect on resolution, so repositories may sit
        // among the use cases.
        factoryOf(::SportsRepositoryImpl) {
            bind<SportsRepository>()
        }
        factoryOf(::DeepLinkResolverImpl) {
            bind<DeepLinkResolver>()
        }
        // Each channel list use case gets its own memory store through a distinct qualifier; see
        // the two ChannelsMemoryDataSourceImpl singletons below. Favorite and hidden channels
        // therefore never share storage, even though both stores are the same class.
        factory<FavoriteChannelsUseCase> {
            FavoriteChannelsUseCaseImpl(
                get(favoriteChannelsMemoryDataSourceQualifier),
                get(),
                get(),
                get(),
                get(ProviderQualifiers.favoriteChannelsEnabledProvider),
                get(CoroutineQualifiers.dispatcher)
            )
        }
        // Mirrors the favorites definition with the hidden-channels store. The hidden-channels
        // enable provider it receives is the same definition passed to UserManager.
        factory<HiddenChannelsUseCase> {
            HiddenChannelsUseCaseImpl(
                get(hiddenChannelsMemoryDataSourceQualifier),
                get(),
                get(),
                get(),
                get(ProviderQualifiers.hiddenChannelsEnabledProvider),
                get(CoroutineQualifiers.dispatcher)
            )
        }
        // A singleton, so GvpConfigFacade.isHomeRefreshEnabled is evaluated only once, when the
        // instance is first resolved. The layout and refresh interval providers come through their
        // qualifiers, and the other dependencies by type, using named arguments.
        single<HomeUseCase> {
            HomeUseCaseImpl(
                layoutProvider = get(ProviderQualifiers.homeLayoutProvider),
                refreshIntervalProvider = get(ProviderQualifiers.homeRefreshIntervalProvider),
                resources = get(),
                isRefreshEnabled = GvpConfigFacade.isHomeRefreshEnabled,
                homeDataSource = get(),
                homeRepository = get(),
                sessionManager = get(),
                userManager = get(),
                channelLineupUseCase = get()
            )
        }
        factoryOf(::RatingsUseCaseImpl) {
            bind<RatingsUseCase>()
        }
        factoryOf(::WatchlistUseCaseImpl) {
            bind<WatchlistUseCase>()
        }
        // One login state observer exists for the whole container.
        singleOf(::LoginStateObserverImpl) {
            bind<LoginStateObserver>()
        }
        factory<BannersUseCase> {
            BannersUseCaseImpl(get(), get(CoroutineQualifiers.dispatcher))
        }
        // Nearly all repositories are factories, so each lookup constructs a new repository.
        // Anything shared between lookups has to come from singleton dependencies such as the data
        // sources registered further down.
        factoryOf(::SubscriptionsRepositoryImpl) {
            bind<SubscriptionsRepository>()
        }
        factoryOf(::RecordingsRepositoryImpl) {
            bind<RecordingsRepository>()
        }
        factoryOf(::RemindersRepositoryImpl) {
            bind<RemindersRepository>()
        }
        factoryOf(::PurchasesRepositoryImpl) {
            bind<PurchasesRepository>()
        }
        factoryOf(::BookmarksRepositoryImpl) {
            bind<BookmarksRepository>()
        }
        factoryOf(::RatingsRepositoryImpl) {
            bind<RatingsRepository>()
        }
        factoryOf(::SeriesRepositoryImpl) {
            bind<SeriesRepository>()
        }
        factoryOf(::PlaybackRepositoryImpl) {
            bind<PlaybackRepository>()
        }
        factoryOf(::LegalTermsRepositoryImpl) {
            bind<LegalTermsRepository>()
        }
        // One of the two repositories registered as singletons, together with HomeRepositoryImpl,
        // so every consumer shares this instance.
        singleOf(::ConcurrencyRepositoryImpl) {
            bind<ConcurrencyRepository>()
        }
        // Both endpoint-related repositories are built from the same endpoints config provider,
        // resolved through its qualifier on each creation.
        factory<ServiceEndpointsRepository> {
            ServiceEndpointsRepositoryImpl(get(ProviderQualifiers.endpointsConfigProvider))
        }
        factory<ResourceUrlsRepository> {
            ResourceUrlsRepositoryImpl(get(ProviderQualifiers.endpointsConfigProvider))
        }
        factoryOf(::ParentalControlRepositoryImpl) {
            bind<ParentalControlRepository>()
        }
        factoryOf(::SearchRepositoryImpl) {
            bind<SearchRepository>()
        }
        factoryOf(::ContentDetailsRepositoryImpl) {
            bind<ContentDetailsRepository>()
        }
        factoryOf(::ChannelsRepositoryImpl) {
            bind<ChannelsRepository>()
        }
        factoryOf(::ProgramsRepositoryImpl) {
            bind<ProgramsRepository>()
        }
        factoryOf(::StartOverRepositoryImpl) {
            bind<StartOverRepository>()
        }
        factoryOf(::EpgRepositoryImpl) {
            bind<EpgRepository>()
        }
        factoryOf(::ProductPackagesRepositoryImpl) {
            bind<ProductPackagesRepository>()
        }
        factoryOf(::AppStateRepositoryImpl) {
            bind<AppStateRepository>()
        }
        factoryOf(::PlatformRepositoryImpl) {
            bind<PlatformRepository>()
        }
        factoryOf(::EntitlementsRepositoryImpl) {
            bind<EntitlementsRepository>()
        }
        factoryOf(::OffersRepositoryImpl) {
            bind<OffersRepository>()
        }
        // The environment mode decides between the simulated and the remote implementation
        factory<EntitlementsCheckRepository> { (serviceUrl: String, mode: EnvironmentMode) ->
            if (mode.isSimulated()) {
                // The simulated branch ignores serviceUrl and needs just one type-resolved
                // dependency.
                SimulatedEntitlementsCheckRepository(get())
            } else {
                // The remote branch takes the URL first, then its type-resolved dependency.
                RemoteEntitlementsCheckRepository(serviceUrl, get())
            }
        }
        // Callers must supply both parameters, as CatalogUseCase does. The destructuring reads
        // values that a plain get() without parametersOf never provides, so such a lookup fails.
        factory<CatalogFeedRepository> { (serviceUrl: String, mode: EnvironmentMode) ->
            if (mode.isSimulated()) {
                SimulatedCatalogFeedRepository(get(), get())
            } else {
                // The remote feed takes its dependency first and the URL second, the reverse of
                // the remote entitlements repository above.
                RemoteCatalogFeedRepository(get(), serviceUrl)
            }
        }
        factoryOf(::RecommendationsRepositoryImpl) {
            bind<RecommendationsRepository>()
        }
        factoryOf(::AnalyticsRepositoryImpl) {
            bind<AnalyticsRepository>()
        }
        factoryOf(::DeviceInfoRepositoryImpl) {
            bind<DeviceInfoRepository>()
        }
        factoryOf(::SettingsRepositoryImpl) {
            bind<SettingsRepository>()
        }
        // Named arguments bind the API client and the dispatcher to parameter names rather than
        // positions.
        factory<ConsentsRepository> {
            ConsentsRepositoryImpl(
                apiClient = get(),
                dispatcher = get(CoroutineQualifiers.dispatcher)
            )
        }
        // A singleton, so HomeUseCase, itself a singleton, and any other consumer share one
        // repository instance.
        singleOf(::HomeRepositoryImpl) {
            bind<HomeRepository>()
        }
        factoryOf(::ViewingHistoryRepositoryImpl) {
            bind<ViewingHistoryRepository>()
        }
        factoryOf(::TrailersRepositoryImpl) {
            bind<TrailersRepository>()
        }
        // The enable flag, topic, channel and interval come from notification provider qualifiers.
        // The two plain get() calls between them are resolved by type, in constructor order.
        factory<NotificationsUseCase> {
            NotificationsUseCaseImpl(
                get(ProviderQualifiers.notificationsEnabledProvider),
                get(ProviderQualifiers.notificationsTopicProvider),
                get(ProviderQualifiers.notificationsChannelProvider),
                get(),
                get(),
                get(ProviderQualifiers.notificationsIntervalProvider),
                get(CoroutineQualifiers.dispatcher)
            )
        }
        factoryOf(::NotificationsRepositoryImpl) {
            bind<NotificationsRepository>()
        }
        factoryOf(::LanguagesRepositoryImpl) {
            bind<LanguagesRepository>()
        }
        factoryOf(::MessagesRepositoryImpl) {
            bind<MessagesRepository>()
        }
        factory<MessagesUseCase> {
            MessagesUseCaseImpl(get(), get(CoroutineQualifiers.dispatcher))
        }
        // Registered without bind, so LocalStore can be resolved only by its concrete class.
        singleOf(::LocalStore)
        // Data sources from here on are singletons, so every repository and use case built from a
        // factory reads and writes the same instance. The persistent ones for preferences,
        // accounts and tokens follow the same rule.
        singleOf(::PersistentPreferencesDataSource) {
            bind<PreferencesDataSource>()
        }
        singleOf(::SubscriptionsMemoryDataSource) {
            bind<SubscriptionsDataSource>()
        }
        singleOf(::RecordingsMemoryDataSource) {
            bind<RecordingsDataSource>()
        }
        singleOf(::RemindersMemoryDataSource) {
            bind<RemindersDataSource>()
        }
        singleOf(::BookmarksMemoryDataSource) {
            bind<BookmarksDataSource>()
        }
        singleOf(::PurchasesMemoryDataSource) {
            bind<PurchasesDataSource>()
        }
        singleOf(::ConcurrencyMemoryDataSource) {
            bind<ConcurrencyDataSource>()
        }
        singleOf(::EpgMemoryDataSource) {
            bind<EpgDataSource>()
        }
        singleOf(::CatalogMemoryDataSource) {
            bind<CatalogDataSource>()
        }
        singleOf(::DevicesMemoryDataSource) {
            bind<DevicesDataSource>()
        }
        singleOf(::HouseholdMemoryDataSource) {
            bind<HouseholdDataSource>()
        }
        singleOf(::HouseholdMemberMemoryDataSource) {
            bind<HouseholdMemberDataSource>()
        }
        // The session info data source is a factory, the only data source in this module without a
        // shared instance, so each consumer gets its own.
        factoryOf(::SessionInfoDataSourceImpl) {
            bind<SessionInfoDataSource>()
        }
        singleOf(::RecommendationsMemoryDataSource) {
            bind<RecommendationsDataSource>()
        }
        singleOf(::UserMemoryDataSource) {
            bind<UserDataSource>()
        }
        singleOf(::PersistentAccountDataSource) {
            bind<AccountDataSource>()
        }
        singleOf(::AccountSettingsMemoryDataSource) {
            bind<AccountSettingsDataSource>()
        }
        singleOf(::AppStateMemoryDataSource) {
            bind<AppStateDataSource>()
        }
        singleOf(::PersistentTokenDataSource) {
            bind<TokenDataSource>()
        }
        singleOf(::ProfileSelectionMemoryDataSource) {
            bind<ProfileSelectionDataSource>()
        }
        // Two singletons of the same class under different qualifiers. An unqualified request for
        // ChannelsMemoryDataSource matches neither, so consumers must name the favorites or the
        // hidden qualifier.
        singleOf(::ChannelsMemoryDataSourceImpl) {
            qualifier = favoriteChannelsMemoryDataSourceQualifier
            bind<ChannelsMemoryDataSource>()
        }
        singleOf(::ChannelsMemoryDataSourceImpl) {
            qualifier = hiddenChannelsMemoryDataSourceQualifier
            bind<ChannelsMemoryDataSource>()
        }
        // The time provider receives a lambda rather than a snapshot, so it reads the configured
        // offset from the same source as UserManager's timeOffsetProvider whenever it calls it.
        single<TimeProvider> {
            ConfigTimeProvider { GvpConfigFacade.timeOffset }
        }
        // Signal flows with no replay and a one-slot buffer that drops the oldest item, so tryEmit
        // always succeeds without suspending. For example, if a subscriber is busy while three
        // Units are emitted, only the last stays buffered and the subscriber receives one more
        // event afterwards. With no subscriber at all, emissions are simply lost.
        single<MutableSharedFlow<Unit>>(mutableUserStatusQualifier) {
            MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
        }
        single<MutableSharedFlow<Unit>>(mutableUserTimestampsStatusQualifier) {
            MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
        }
        // The session status flow is injected into SessionManager and both API clients, so they
        // all hold this one instance.
        single<MutableSharedFlow<Unit>>(mutableSessionStatusQualifier) {
            MutableSharedFlow(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
        }
        singleOf(::HomeMemoryDataSource) {
            bind<HomeDataSource>()
        }
        singleOf(::LineupMemoryDataSource) {
            bind<LineupDataSource>()
        }
        singleOf(::PinMemoryDataSource) {
            bind<PinDataSource>()
        }
        singleOf(::ConfigMemoryDataSource) {
            bind<ConfigDataSource>()
        }
        singleOf(::NetworkStateMemoryDataSource) {
            bind<NetworkStateDataSource>()
        }
        // Registered only under the public delegate qualifier, so an unqualified lookup of the
        // delegate interface does not find it. Being a factory, each lookup builds a new delegate.
        factoryOf(::NetflixDelegateImpl) {
            qualifier = netflixDelegateQualifier
            bind<NetflixDelegate>()
        }
        factoryOf(::DownloadsRepositoryImpl) {
            bind<DownloadsRepository>()
        }
        factoryOf(::RegionResolverImpl) {
            bind<RegionResolver>()
        }
        // The service is resolved with the URL read from GvpConfigFacade when the client is
        // created, and each lookup creates a new client with the current URL. ApiClient and
        // BffApiClient receive the same auth-check function and session status flow.
        factory<ApiClient> {
            ApiClientImpl(
                service = get(parameters = { parametersOf(GvpConfigFacade.serviceUrl) }),
                mapper = get(),
                bffAuthStatusMustBeChecked = get(bffAuthStatusMustBeCheckedQualifier),
                sessionStatus = get(mutableSessionStatusQualifier)
            )
        }
        factory<BffApiClient> {
            BffApiClientImpl(
                service = get(parameters = { parametersOf(GvpConfigFacade.serviceUrl) }),
                mapper = get(),
                bffAuthStatusMustBeChecked = get(bffAuthStatusMustBeCheckedQualifier),
                sessionStatus = get(mutableSessionStatusQualifier)
            )
        }
        // The auth check is a suspend lambda that looks up UserManager only when it runs, so
        // building an API client does not construct UserManager. Each call asks isLoggedIn() at
        // that moment, and since UserManager is a singleton, every call after the first reuses the
        // same instance.
        single<suspend () -> Boolean>(bffAuthStatusMustBeCheckedQualifier) {
            suspend { get<UserManager>().isLoggedIn() }
        }
        // A singleton, so the six feature provider objects are resolved once and kept for the
        // container's lifetime.
        single<FeatureFlags> {
            FeatureFlagsImpl(
                get(ProviderQualifiers.recordingsFeatureProvider),
                get(ProviderQualifiers.remindersFeatureProvider),
                get(ProviderQualifiers.downloadsFeatureProvider),
                get(ProviderQualifiers.searchFeatureProvider),
                get(ProviderQualifiers.purchasesFeatureProvider),
                get(ProviderQualifiers.parentalFeatureProvider)
            )
        }
        // One lifecycle observer instance exists per container, exposed only through the
        // AppLifecycleObserver interface.
        singleOf(::AppLifecycleObserverImpl) {
            bind<AppLifecycleObserver>()
        }
    }
}
