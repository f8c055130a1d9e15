/*
 * Registers the GVP client's stores, caches and data sources with Koin. Most entries delegate
 * construction to a definition object, which receives the resolving scope and the lookup's
 * parameters. Each lambda creates that object, invokes it and casts the result to the bound type
 * with as. A definition that returns another type therefore fails with ClassCastException on its
 * first lookup, not at start-up. A few memory stores, the preference files and the player
 * controllers are constructed directly instead.
 */
package app.di2

import app.player.control.PlayerMuteController
import app.player.control.PlayerResetter
import app.player.control.PlayerStateAccess
import app.data.UserConsentStore
import app.preferences2.PreferencesDataStores
import app.preferences2.PreferencesFastConsentsDataSourceImpl
import app.consent3.ConsentRepository
import app.data.AutoPlayStore
import app.data.DistributorStore
import app.data.EpgTypeStore
import app.data.FutSettingsStore
import app.data.HomeSectionsStore
import app.data.InstanceSettingsStore
import app.data.ItemResumeStore
import app.data.KeyValuesStore
import app.data.LinkStore
import app.data.LiveChannelTracker
import app.data.LocationHolder
import app.data.MyTVSectionStore
import app.data.ProfileDataStore
import app.data.ProfileIdStore
import app.data.ProfileStore
import app.data.SessionStore
import app.data.SubscriptionStore
import app.data.UserTimestampsStore
import app.datasource.BrareLinRepository
import app.datasource.CompanyProducerSource
import app.datasource.CoverContentRepository
import app.datasource.GenreRemoteApi
import app.datasource.InterestNetworkDataSource
import app.datasource.LiveChannelNetworkDataSource
import app.datasource.LiveScheduleDataSource
import app.datasource.LiveStreamDataSource
import app.datasource.PayloadRemoteSource
import app.datasource.PricingRepository
import app.datasource.PvrRecordingScheduleRepository
import app.datasource.RefreshableDataSource
import app.datasource.ServiceSubscriptionApi
import app.datasource.SubscriptionCatalogApi
import app.datasource.ThumbnailsNetworkDataSource
import app.mute.MuteStore
import app.subscription.SubscriptionMatcher
import mapping2.BffToAppMapper
import session.local.LocalStore
import userSettings.UserSettingsRepository
import app.data.CompanyProducerCacheImpl
import app.data.CompanyProducerStore
import app.data.GenreCacheImpl
import app.data.GenreStore
import app.data.MuteTypeStore
import app.data.MuteTypeStoreImpl
import app.data.PricingCacheImpl
import app.data.PricingStore
import app.di3.ModuleProvider
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The GVP client's stores, caches and data sources: each is built by its definition class of this
 * package (a *Singleton builds one instance for the container, a *Factory a new one per lookup) and
 * bound here to the type its users inject.
 */
object DataModule : ModuleProvider {

    /**
     * Building the module runs none of these lambdas. Each one runs on its first lookup (single)
     * or on every lookup (factory).
     */
    override fun module(): Module = module {
        // this is the Koin Scope doing the lookup and it is the ParametersHolder passed to get. A
        // definition object can therefore resolve its own dependencies and read parameters the
        // caller supplied.
        factory<BffToAppMapper> { AdapterFactory()(this, it) as BffToAppMapper }
        // single: the object returned on the first lookup is cached, so this definition object is
        // invoked at most once per container.
        single<ProfileDataStore> { BoundServiceSingleton()(this, it) as ProfileDataStore }
        factory<LiveStreamDataSource> { BufferFactory()(this, it) as LiveStreamDataSource }
        factory<UserSettingsRepository> { CacheWrapperFactory()(this, it) as UserSettingsRepository }
        factory<LiveChannelNetworkDataSource> { ChannelFactory()(this, it) as LiveChannelNetworkDataSource }
        factory<PayloadRemoteSource> { ChildServiceFactory()(this, it) as PayloadRemoteSource }
        factory<MuteStore> { ClientWrapperFactory()(this, it) as MuteStore }
        single<KeyValuesStore> { ClockSingleton()(this, it) as KeyValuesStore }
        single<UserTimestampsStore> { CodecSingleton()(this, it) as UserTimestampsStore }
        factory<PvrRecordingScheduleRepository> { CompositeServiceFactory()(this, it) as PvrRecordingScheduleRepository }
        single<FutSettingsStore> { ConfigSingleton()(this, it) as FutSettingsStore }
        single<ItemResumeStore> { ContextSingleton()(this, it) as ItemResumeStore }
        factory<PricingRepository> { DataFactory()(this, it) as PricingRepository }
        factory<GenreRemoteApi> { DefaultFactory()(this, it) as GenreRemoteApi }
        factory<BrareLinRepository> { DerivedServiceFactory()(this, it) as BrareLinRepository }
        factory<InterestNetworkDataSource> { EmptyFactory()(this, it) as InterestNetworkDataSource }
        single<AutoPlayStore> { LinkedServiceSingleton()(this, it) as AutoPlayStore }
        single<DistributorStore> { LocalSingleton()(this, it) as DistributorStore }
        single<HomeSectionsStore> { LoggerSingleton()(this, it) as HomeSectionsStore }
        single<EpgTypeStore> { MapperSingleton()(this, it) as EpgTypeStore }
        factory<RefreshableDataSource> { ModelHolderFactory()(this, it) as RefreshableDataSource }
        factory<ConsentRepository> { ModelWrapperFactory()(this, it) as ConsentRepository }
        factory<LiveScheduleDataSource> { ParserFactory()(this, it) as LiveScheduleDataSource }
        factory<CompanyProducerSource> { PlainFactory()(this, it) as CompanyProducerSource }
        single<LocationHolder> { ProviderSingleton()(this, it) as LocationHolder }
        factory<LocalStore> { ProxyFactory()(this, it) as LocalStore }
        factory<ThumbnailsNetworkDataSource> { ReferenceFactory()(this, it) as ThumbnailsNetworkDataSource }
        single<ProfileIdStore> { RepositorySingleton()(this, it) as ProfileIdStore }
        single<ProfileStore> { RouterSingleton()(this, it) as ProfileStore }
        // factory: the definition object is created and invoked again on every lookup of
        // LiveChannelTracker. Whether it hands back the same tracker each time depends on that
        // object, not on Koin.
        factory<LiveChannelTracker> { SchedulerSingleton()(this, it) as LiveChannelTracker }
        factory<CoverContentRepository> { ServiceWrapperFactory()(this, it) as CoverContentRepository }
        single<LinkStore> { SessionSingleton()(this, it) as LinkStore }
        factory<SubscriptionMatcher> { SimpleFactory()(this, it) as SubscriptionMatcher }
        factory<ServiceSubscriptionApi> { SourceFactory()(this, it) as ServiceSubscriptionApi }
        factory<SessionStore> { StandaloneFactory()(this, it) as SessionStore }
        single<InstanceSettingsStore> { StoreSingleton()(this, it) as InstanceSettingsStore }
        single<SubscriptionStore> { SubscriptionCacheSingleton()(this, it) as SubscriptionStore }
        single<MyTVSectionStore> { TokenSingleton()(this, it) as MyTVSectionStore }
        factory<SubscriptionCatalogApi> { ValidatorFactory()(this, it) as SubscriptionCatalogApi }
        // Memory stores no definition class builds, for the repositories and the mute store that inject them.
        single<GenreStore> { GenreCacheImpl() }
        // Built directly, with no dependencies. Being a single, every class that injects
        // CompanyProducerStore gets the same cache instance.
        single<CompanyProducerStore> { CompanyProducerCacheImpl() }
        single<PricingStore> { PricingCacheImpl() }
        // MuteTypeStore is one shared instance, whereas MuteStore above is a factory whose
        // definition runs on every lookup.
        single<MuteTypeStore> { MuteTypeStoreImpl() }
        // The preference files and the fast-consents store written in them.
        single { PreferencesDataStores(get()) }
        // One consent store for the container. Its argument is resolved by the constructor's
        // parameter type, and PreferencesDataStores is the single declared directly above it.
        single<UserConsentStore> { PreferencesFastConsentsDataSourceImpl(get()) }
        // The player's mute and state access over the mute store.
        factory { PlayerStateAccess(get()) }
        // Each lookup builds a new controller. Its one argument is resolved by the constructor's
        // parameter type, so two controllers share state only through what that argument itself
        // shares.
        factory { PlayerMuteController(get()) }
        factory { PlayerResetter(get()) }
    }
}
