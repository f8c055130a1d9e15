/*
 * Registers the GVP client's repositories, their network data sources and the use cases over them.
 * Repositories that keep data are mostly singles, built on first lookup. They take stores and
 * sources by type, plus the IO dispatcher under ioDispatcherQualifier. Network sources and use
 * cases are factories, built per lookup. Configuration reaches them in two ways. GvpConfigFacade
 * lambdas are read whenever the repository calls them. Plain values, such as FlagConfigurations or
 * MyTvSettingsAccess results, are fixed when the definition runs. Positional get() calls are
 * resolved by the constructor's parameter types, so retyping or reordering those parameters
 * changes what is injected.
 */
package app.di2

import app.channels.FavoriteChannelsRepository
import app.channels.FavoriteChannelsRepositoryImpl
import app.channels.HiddenChannelsRepository
import app.channels.HiddenChannelsRepositoryImpl
import app.channels.LiveChannelsRepository
import app.config.FlagConfigurations
import app.config2.GvpConfigFacade
import app.data.HomeZoneStore
import app.data.HomeZoneStoreImpl
import app.datasource.BFFHomeZoneNetworkDataSourceImpl
import app.datasource.DeviceAccountService
import app.datasource.HomeZoneApi
import app.homezone2.HomeZoneRepository
import app.homezone2.HomeZoneRepositoryImpl
import app.thirdparty.ChannelLookupImpl
import app.thirdparty.ThirdPartyChannelLookup
import app.di.AppConfigModule
import app.di.FeatureFlagModule
import com.melvero.mca.gvpclient.model.app.disneyPlusThirdPartyChannel
import com.melvero.mca.gvpclient.model.app.skyPlusThirdPartyChannel
import com.melvero.mca.gvpclient.model.app.starPlusThirdPartyChannel
import dolby.DolbyDigitalPlusActivation
import dolby.DolbyDigitalPlusAvailability
import dolby.DolbyDigitalPlusEnabled
import dolby.DolbyDigitalPlusSupportedByDevice
import homezone2.HomeZoneFlowUseCase
import homezone2.HomeZoneStateUseCase
import homezone2.HomeZoneSyncUseCase
import org.koin.dsl.bind
import settings.GetUserSettingDolbyEnabledUseCase
import settings.GetUserSettingHomeAutoPlayEnabledUseCase
import settings.SetDolbyEnabledCheckedUseCase
import settings.SetDolbyEnabledUseCase
import app.settings.HomeAutoplay.HomeAutoplayHelpers.isHomeAutoplayUserEnabled
import user.usecases.GetUserServicesUseCase
import user.usecases.IsUserServiceEnabledUseCase
import user.usecases.UserTimestampUseCase
import app.datasource.DraviTroRegistrationNetworkDataSourceImpl
import app.di3.ModuleProvider
import app.datasource.AccessTokenApi
import app.datasource.ChannelLinkNetworkDataSource
import app.datasource.DraviTroResumeDataNetworkDataSourceImpl
import app.datasource.GenericRelatedItemsNetworkDataSourceImpl
import app.datasource.ItemSearchSource
import app.datasource.QuadezoLinkItemsNetworkDataSourceImpl
import app.datasource.QuadezoRelatedContentNetworkDataSourceImpl
import app.datasource.QuadezoSearchNetworkDataSource
import app.datasource.RelatedContentService
import app.datasource.ResumeDataService
import app.datasource.VoDRelatedItemsNetworkDataSourceImpl
import app.catalog5.LanguageCodeMapper
import app.format.IsoCodeResolver
import app.live.RelatedContentsFetcher
import app.profile.CheckProfileNameUseCase
import app.profile.CreateProfileUseCase
import app.profile.DeleteProfileUseCase
import app.profile.EditProfileUseCase
import app.profile.EditProfileWithParamsUseCase
import app.profile.GetActiveProfileUseCase
import app.profile.GetAvatarsUseCase
import app.profile.GetProfileFriendshipsUseCase
import app.profile.GetProfileSelectorUseCase
import app.profile.GetProfileUseCase
import app.profile.SwitchProfileUseCase
import app.relatedcontent.RelatedContentsRepository
import app.relatedcontent.RelatedContentsRepositoryImpl
import app.vod.related.RelatedItemsRepository
import app.vod.related.VoDRelatedItemsRepositoryImpl
import brarelin.BrareLinRepositoryImpl
import dolby.DolbyAtmosAvailability
import dolby.DolbyAtmosSupportedByDevice
import related.RelatedItemsRepositoryImpl
import related.RelatedItemsSource
import thumbnails.ThumbnailsMetadataFetcher
import thumbnails.ThumbnailsRepositoryImpl
import app.datasource.ApiGatewaySwitchProfileNetworkDataSourceImpl
import app.datasource.BFFMyTVNetworkDataSourceImpl
import app.datasource.BFFProfileNetworkDataSourceImpl
import app.datasource.MyTvDataSource
import app.datasource.ProfileDataSource
import app.mytv.repository.MyTVRepositoryImpl
import app.mytv.repository.SectionRepository
import app.profiles2.ProfileRepository
import app.profiles2.ProfileRepositoryImpl
import app.session3.CheckSessionUseCase
import app.session3.GetSessionStateUseCase
import app.session3.GetSessionUseCase
import app.session3.ObserveSessionUseCase
import app.session3.ResetInitChecksUseCase
import app.settings.MyTvConfig
import app.usecase.AuthenticateUseCase
import app.usecases.authentication.GetAmazonTokenUseCase
import detail.GetThirdPartyChannelUseCase
import detail.ThirdPartyUrlResolver
import app.di3.Qualifiers.ioDispatcherQualifier
import app.linkitems.LinkItemsRepository
import app.linkitems.LinkItemsRepositoryImpl
import app.producer.CompanyProducerRepository
import app.producer.CompanyProducerRepositoryImpl
import app.repository.time.TimeRepository
import app.resume.ResumeDataRepository
import app.resume.ResumeDataRepositoryImpl
import app.repository.time.TimeRepositoryImpl
import authentication.repository.AuthenticationRepository
import authentication.repository.AuthenticationRepositoryImpl
import distributor.DistributorRepository
import distributor.DistributorRepositoryImpl
import genre.repo.GenreRepository
import genre.repo.GenreRepositoryImpl
import org.koin.core.module.Module
import org.koin.dsl.module
import pricing.PricingModelRepository
import pricing.PricingModelRepositoryImpl
import repository.InstanceParameterRepository
import repository.InstanceParameterRepositoryImpl
import services.ServicesRepository
import services.ServicesRepositoryImpl

/**
 * The GVP client's repositories that the session repository and cleanSessionGVPData resolve and that
 * nothing registered: each one shared, over the stores and network sources of DataModule and
 * NetworkModule4, working on the IO dispatcher.
 */
object RepositoryModule : ModuleProvider {

    /**
     * Definitions are lazy: a single runs on its first lookup and is kept, and a factory runs on
     * every lookup.
     */
    override fun module(): Module = module {
        // The last argument is the dispatcher bound under ioDispatcherQualifier. An unqualified
        // get for that type would look for a different, unnamed definition.
        single<TimeRepository> { TimeRepositoryImpl(get(), get(ioDispatcherQualifier)) }
        single<GenreRepository> { GenreRepositoryImpl(get(), get(), get(ioDispatcherQualifier)) }
        single<ServicesRepository> { ServicesRepositoryImpl(get(), get(), get(ioDispatcherQualifier)) }
        single<CompanyProducerRepository> { CompanyProducerRepositoryImpl(get(), get(), get(ioDispatcherQualifier)) }
        single<DistributorRepository> { DistributorRepositoryImpl(get(), get(), get(ioDispatcherQualifier)) }
        single<PricingModelRepository> { PricingModelRepositoryImpl(get(), get(), get(ioDispatcherQualifier)) }
        // This takes four arguments where its neighbours take three. Each of the first three is
        // resolved by its parameter's type.
        single<InstanceParameterRepository> { InstanceParameterRepositoryImpl(get(), get(), get(), get(ioDispatcherQualifier)) }
        single<LinkItemsRepository> { LinkItemsRepositoryImpl(get(), get(), get(ioDispatcherQualifier)) }
        single<ResumeDataRepository> { ResumeDataRepositoryImpl(get(), get(), get(), get(ioDispatcherQualifier)) }
        // These sources take no arguments and are built anew on every lookup.
        factory<DeviceAccountService> { DraviTroRegistrationNetworkDataSourceImpl() }
        factory<ResumeDataService> { DraviTroResumeDataNetworkDataSourceImpl() }
        factory<ChannelLinkNetworkDataSource> { QuadezoLinkItemsNetworkDataSourceImpl(get(), get()) }
        factory<RelatedContentService> { QuadezoRelatedContentNetworkDataSourceImpl() }
        // Single: one related-contents repository for the container, working on the IO dispatcher.
        // RelatedContentsFetcher below gets a new instance per lookup.
        single<RelatedContentsRepository> { RelatedContentsRepositoryImpl(get(), get(ioDispatcherQualifier)) }
        factory { RelatedContentsFetcher(get()) }
        // Registered under QuadezoSearchNetworkDataSource, so classes that inject that type
        // receive a VoDRelatedItemsNetworkDataSourceImpl.
        factory<QuadezoSearchNetworkDataSource> { VoDRelatedItemsNetworkDataSourceImpl(get()) }
        // This is a factory, unlike RelatedContentsRepository above. Each lookup builds a new
        // repository, so nothing held inside one instance is seen by another.
        factory<RelatedItemsRepository> { VoDRelatedItemsRepositoryImpl(get(), get(), get()) }
        factory<ItemSearchSource> { GenericRelatedItemsNetworkDataSourceImpl() }
        factory<RelatedItemsSource> { RelatedItemsRepositoryImpl(get(), get(), get()) }
        single<ThumbnailsMetadataFetcher> { ThumbnailsRepositoryImpl(get(), get(ioDispatcherQualifier)) }
        // The fully qualified type keeps this key apart from app.datasource.BrareLinRepository,
        // which DataModule binds. The two are separate definitions.
        single<brarelin.BrareLinRepository> { BrareLinRepositoryImpl(get(), get(ioDispatcherQualifier)) }
        factory<LanguageCodeMapper> { IsoCodeResolver() }
        factory { UserTimestampUseCase() }
        factory { GetUserServicesUseCase(get()) }
        factory { IsUserServiceEnabledUseCase(get()) }
        // One in-memory store for the container, shared by every class that injects HomeZoneStore.
        single<HomeZoneStore> { HomeZoneStoreImpl() }
        factory<HomeZoneApi> { BFFHomeZoneNetworkDataSourceImpl(get(), get()) }
        single<HomeZoneRepository> {
            // The two blocking flags are lambdas, read on each call.
            // FlagConfigurations().homeZoneForceActive is evaluated once, when the single is
            // built, and stays fixed for the container's life.
            HomeZoneRepositoryImpl(
                { GvpConfigFacade.isHomeBlockingEnabled }, { GvpConfigFacade.isHomeBlockingPerProviderEnabled },
                get(), FlagConfigurations().homeZoneForceActive, get(), get(), get(), get(), get()
            )
        }
        // A new use case per lookup, each with its one argument resolved by type.
        factory { HomeZoneFlowUseCase(get()) }
        factory { HomeZoneSyncUseCase(get()) }
        factory { HomeZoneStateUseCase(get()) }
        single<ThirdPartyChannelLookup> {
            // Distributors are read through a lambda on each call. The three third-party channels
            // form a fixed list, built with the single.
            ChannelLookupImpl(get(), { GvpConfigFacade.distributors },
                listOf(disneyPlusThirdPartyChannel, skyPlusThirdPartyChannel, starPlusThirdPartyChannel))
        }
        // bind adds LiveChannelsRepository as a second type for the same single, so classes asking
        // for either type get the one instance.
        single<FavoriteChannelsRepository> {
            // The user's favourites are read while the instance has favourite channels on (FAVORITE_CHANNEL_ENABLED).
            FavoriteChannelsRepositoryImpl(get(), get(), get(), get(),
                get(AppConfigModule.favoriteChannelEnabledKey), get(ioDispatcherQualifier))
        } bind LiveChannelsRepository::class
        single<HiddenChannelsRepository> {
            // The user's hidden channels are always read: hiding a channel has no instance flag.
            HiddenChannelsRepositoryImpl(get(), get(), get(), get(),
                { true }, get(ioDispatcherQualifier))
        }
        // The Dolby factories take their flags from FeatureFlagModule's keys. Being factories,
        // they resolve the bound value again at each lookup.
        factory { DolbyDigitalPlusEnabled(get(FeatureFlagModule.dolbyDigitalPlusKey)) }
        factory { DolbyDigitalPlusSupportedByDevice() }
        factory { DolbyDigitalPlusAvailability(get(), get()) }
        factory { GetUserSettingDolbyEnabledUseCase(get(), get(FeatureFlagModule.dolbyDefaultSettingKey)) }
        factory { DolbyDigitalPlusActivation(get(), get()) }
        factory { DolbyAtmosSupportedByDevice() }
        factory { DolbyAtmosAvailability(get(), get()) }
        factory { SetDolbyEnabledUseCase(get()) }
        factory { SetDolbyEnabledCheckedUseCase(get()) }
        // The lambda calls the isHomeAutoplayUserEnabled extension on the facade each time the use
        // case reads it.
        factory { GetUserSettingHomeAutoPlayEnabledUseCase({ GvpConfigFacade.isHomeAutoplayUserEnabled() }, get()) }
        factory<ProfileDataSource> { BFFProfileNetworkDataSourceImpl(get()) }
        factory<AccessTokenApi> { ApiGatewaySwitchProfileNetworkDataSourceImpl(get()) }
        single<ProfileRepository> {
            // Arguments are positional: five by type, then the profiles-enabled function bound by
            // GvpSettingsModule, three facade lambdas, thirteen more by type and the IO
            // dispatcher. A new constructor parameter needs a get() at the same position.
            ProfileRepositoryImpl(
                get(), get(), get(), get(), get(),
                get(profilesEnabledQualifier),
                { GvpConfigFacade.isProfilesDirectAccessEnabled() },
                { GvpConfigFacade.isSingleProfileDirectAccessEnabled() },
                { GvpConfigFacade.getProfileNameRegexp() },
                get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                get(ioDispatcherQualifier)
            )
        }
        // The profile use cases are factories, each given its one constructor argument by type.
        factory { GetProfileUseCase(get()) }
        factory { GetActiveProfileUseCase(get()) }
        factory { GetProfileSelectorUseCase(get()) }
        factory { GetAvatarsUseCase(get()) }
        factory { GetProfileFriendshipsUseCase(get()) }
        factory { CheckProfileNameUseCase(get()) }
        factory { CreateProfileUseCase(get()) }
        factory { EditProfileUseCase(get()) }
        factory { EditProfileWithParamsUseCase(get()) }
        factory { DeleteProfileUseCase(get()) }
        factory { SwitchProfileUseCase(get()) }
        factory<MyTvDataSource> { BFFMyTVNetworkDataSourceImpl(get(), get()) }
        factory<SectionRepository> {
            // A factory, so the MyTV settings are read from the facade each time a repository is
            // built. They then stay fixed inside that instance.
            MyTVRepositoryImpl(
                get(), get(),
                MyTvConfig.MyTvSettingsAccess.isMyTvEnabled(GvpConfigFacade),
                MyTvConfig.MyTvSettingsAccess.getOrderedRows(GvpConfigFacade),
                MyTvConfig.MyTvSettingsAccess.getDravitroLimit(GvpConfigFacade),
                MyTvConfig.MyTvSettingsAccess.getMyTvCarouselContents(GvpConfigFacade),
                get(ioDispatcherQualifier)
            )
        }
        factory { GetThirdPartyChannelUseCase(get()) }
        factory { ThirdPartyUrlResolver(get()) }
        factory { CheckSessionUseCase(get()) }
        factory { GetSessionStateUseCase(get()) }
        factory { GetSessionUseCase(get()) }
        factory { ObserveSessionUseCase(get()) }
        // Takes two arguments, resolved by type, unlike the one-argument session use cases above
        // it.
        factory { ResetInitChecksUseCase(get(), get()) }
        factory { AuthenticateUseCase(get()) }
        factory { GetAmazonTokenUseCase(get()) }
        single<AuthenticationRepository> {
            // Thirteen dependencies by type, then the session-status value bound under
            // SessionModule's key and the IO dispatcher. As a single, it is built once and shared.
            AuthenticationRepositoryImpl(
                get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                get(SessionModule.sessionStatusQualifier),
                get(ioDispatcherQualifier)
            )
        }
    }
}
