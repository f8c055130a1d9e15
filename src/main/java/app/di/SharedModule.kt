package app.di

import app.checks.EvaluateApplicationChecksStateUseCase
import app.checks.GetApplicationChecksCurrentStateUseCase
import app.checks.ObserveApplicationCheckEventsUseCase
import app.checks.ObserveApplicationChecksStateUseCase
import app.checks.ResetApplicationChecksUseCase
import app.checks.UpdateApplicationCheckLocationUseCase
import app.checks.UpdateApplicationCheckNetworkUseCase
import app.checks.UpdateApplicationCheckProfilesUseCase
import app.data.ApplicationChecksStore
import app.data.ApplicationChecksStoreImpl
import app.di3.ModuleProvider
import app.repository.appchecks.ApplicationChecksRepository
import app.repository.appchecks.ApplicationChecksRepositoryImpl
import app.usecase.user.ResetUserUseCase
import connection.ActiveConnectionGetter
import connection.ConnectionRefresher
import connection.ConnectionStatesGetter
import connection.CurrentConnectionGetter
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * What the start and the screens share and no other module defines: the application checks
 * (one store and repository for the whole app, the use cases over them), the user reset and the
 * connection getters.
 */
object SharedModule : ModuleProvider {

    override fun module(): Module = module {
        singleOf(::ApplicationChecksStoreImpl) { bind<ApplicationChecksStore>() }
        singleOf(::ApplicationChecksRepositoryImpl) { bind<ApplicationChecksRepository>() }
        factoryOf(::GetApplicationChecksCurrentStateUseCase)
        factoryOf(::EvaluateApplicationChecksStateUseCase)
        factoryOf(::ObserveApplicationChecksStateUseCase)
        factoryOf(::ObserveApplicationCheckEventsUseCase)
        factoryOf(::ResetApplicationChecksUseCase)
        factoryOf(::UpdateApplicationCheckNetworkUseCase)
        factoryOf(::UpdateApplicationCheckLocationUseCase)
        factoryOf(::UpdateApplicationCheckProfilesUseCase)
        factoryOf(::ResetUserUseCase)
        factoryOf(::ConnectionRefresher)
        factoryOf(::ActiveConnectionGetter)
        factoryOf(::ConnectionStatesGetter)
        factoryOf(::CurrentConnectionGetter)
    }
}
