package app.di2

import app.datasource.DeviceAccountService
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
        single<AuthenticationRepository> {
            AuthenticationRepositoryImpl(
                get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                get(SessionModule.sessionStatusQualifier),
                get(ioDispatcherQualifier)
            )
        }
    }
}
