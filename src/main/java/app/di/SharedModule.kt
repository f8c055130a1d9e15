package app.di

import app.coms.ComsRepository
import app.coms.ComsRepositoryImpl
import app.config2.GvpConfigFacade
import app.di3.Qualifiers
import app.session3.ValidateTokenUseCase
import notifications.register.NotificationRegisterDelegate
import notifications.register.NotificationRegisterDelegateImpl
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
        // The coms page's address (ComsContentUseCase) and the push-token registration (the
        // sign-in view models, NotificationService): background's classes, which nothing bound.
        single<ComsRepository> {
            ComsRepositoryImpl(
                getComsMfePayload = { GvpConfigFacade.consentPayload },
                lifecycleFTU = { GvpConfigFacade.lifecycleFtu },
                lifecycleSettings = { GvpConfigFacade.lifecycleSettings },
                networkDataSource = get(),
                userRepository = get(),
                userCentricsEnabled = get(AppConfigModule.usercentricsEnabledKey),
                ioDispatcher = get(Qualifiers.ioDispatcherQualifier),
            )
        }
        factory<NotificationRegisterDelegate> {
            NotificationRegisterDelegateImpl(
                setNotificationTokenInSessionUseCase = get(),
                swrveTemplateId = get(AppConfigModule.swrveTemplateIdKey),
                isUserCentricsEnabled = get(AppConfigModule.usercentricsEnabledKey),
                swrveManager = get(),
                ioScope = get(Qualifiers.ioScopeQualifier),
            )
        }
        factoryOf(::ValidateTokenUseCase)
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
    }
}
