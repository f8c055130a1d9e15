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
import app.di.FeatureFlagModule
import com.melvero.mca.gvpclient.model.UserTimestampType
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
import user.usecases.GetUserServicesUseCase
import user.usecases.IsUserServiceEnabledUseCase
import user.usecases.UserTimestampUseCase
import app.datasource.DraviTroRegistrationNetworkDataSourceImpl
import app.di3.ModuleProvider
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

    override fun module(): Module = module {
        single<TimeRepository> { TimeRepositoryImpl(get(), get(ioDispatcherQualifier)) }
        single<GenreRepository> { GenreRepositoryImpl(get(), get(), get(ioDispatcherQualifier)) }
        single<ServicesRepository> { ServicesRepositoryImpl(get(), get(), get(ioDispatcherQualifier)) }
        single<CompanyProducerRepository> { CompanyProducerRepositoryImpl(get(), get(), get(ioDispatcherQualifier)) }
        single<DistributorRepository> { DistributorRepositoryImpl(get(), get(), get(ioDispatcherQualifier)) }
        single<PricingModelRepository> { PricingModelRepositoryImpl(get(), get(), get(ioDispatcherQualifier)) }
        single<InstanceParameterRepository> { InstanceParameterRepositoryImpl(get(), get(), get(), get(ioDispatcherQualifier)) }
        single<LinkItemsRepository> { LinkItemsRepositoryImpl(get(), get(), get(ioDispatcherQualifier)) }
        single<ResumeDataRepository> { ResumeDataRepositoryImpl(get(), get(), get(), get(ioDispatcherQualifier)) }
        factory<DeviceAccountService> { DraviTroRegistrationNetworkDataSourceImpl() }
        factory { UserTimestampUseCase() }
        factory { GetUserServicesUseCase(get()) }
        factory { IsUserServiceEnabledUseCase(get()) }
        single<HomeZoneStore> { HomeZoneStoreImpl() }
        factory<HomeZoneApi> { BFFHomeZoneNetworkDataSourceImpl(get(), get()) }
        single<HomeZoneRepository> {
            HomeZoneRepositoryImpl(
                { GvpConfigFacade.isHomeBlockingEnabled }, { GvpConfigFacade.isHomeBlockingPerProviderEnabled },
                get(), FlagConfigurations().homeZoneForceActive, get(), get(), get(), get(), get()
            )
        }
        factory { HomeZoneFlowUseCase(get()) }
        factory { HomeZoneSyncUseCase(get()) }
        factory { HomeZoneStateUseCase(get()) }
        single<ThirdPartyChannelLookup> {
            ChannelLookupImpl(get(), { GvpConfigFacade.distributors },
                listOf(disneyPlusThirdPartyChannel, skyPlusThirdPartyChannel, starPlusThirdPartyChannel))
        }
        single<FavoriteChannelsRepository> {
            FavoriteChannelsRepositoryImpl(get(), get(), get(), get(),
                { UserTimestampType.TAGS in GvpConfigFacade.homeCacheTimestamps }, get(ioDispatcherQualifier))
        } bind LiveChannelsRepository::class
        single<HiddenChannelsRepository> {
            HiddenChannelsRepositoryImpl(get(), get(), get(), get(),
                { UserTimestampType.TAGS in GvpConfigFacade.homeCacheTimestamps }, get(ioDispatcherQualifier))
        }
        factory { DolbyDigitalPlusEnabled(get(FeatureFlagModule.dolbyDigitalPlusKey)) }
        factory { DolbyDigitalPlusSupportedByDevice() }
        factory { DolbyDigitalPlusAvailability(get(), get()) }
        factory { GetUserSettingDolbyEnabledUseCase(get(), get(FeatureFlagModule.dolbyDefaultSettingKey)) }
        factory { DolbyDigitalPlusActivation(get(), get()) }
        single<AuthenticationRepository> {
            AuthenticationRepositoryImpl(
                get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                get(SessionModule.sessionStatusQualifier),
                get(ioDispatcherQualifier)
            )
        }
    }
}
