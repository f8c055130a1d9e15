/*
 * Declares one Koin module for the classes the start-up flow and the screens both inject:
 * application checks, consent, connection, registration and push registration. Most entries are
 * factories, so each injection builds a new object. ComsRepository, the checks store and the
 * checks repository are singles, so one instance and its state serve every class that injects
 * them. Values that may change after start-up go in as lambdas over GvpConfigFacade. Qualified get
 * calls take values bound under AppConfigModule and Qualifiers keys, and each of those keys must
 * be defined in a loaded module.
 */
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
import connection.ConnectedChecker
import connection.ConnectionActiveChecker
import connection.ConnectionIdGetter
import connection.ReconnectingChecker
import connection.Send2TvFeatureChecker
import registration.ChangePasswordUseCase
import registration.GetRegistrationStatusUseCase
import registration.GetTrustedDevicesUseCase
import registration.RemoveDeviceUseCase
import connection.ConnectionRefresher
import connection.ConnectionStatesGetter
import connection.CurrentConnectionGetter
import connection.ServiceReachabilityChecker
import consent.CheckFastConsentsAndCheckIfTimestampIsExpiredUseCase
import consent.CheckFastConsentsAndUpdateTimestampUseCase
import consent.ConsentHandler
import consent.FirebaseConsentHandler
import app.registration.RegistrationRepository
import app.registration.RegistrationRepositoryImpl
import app.usecase.user.GetUserRightsUseCase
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

    /**
     * Each call builds a new Module. Its definitions are lazy, so nothing here is constructed
     * until it is first looked up.
     */
    override fun module(): Module = module {
        // The coms page's address (ComsContentUseCase) and the push-token registration (the
        // sign-in view models, NotificationService): background's classes, which nothing bound.
        single<ComsRepository> {
            // Built once, on its first lookup. The three payload and lifecycle lambdas reach
            // GvpConfigFacade each time the repository calls them, so configuration loaded after
            // that first lookup is still seen.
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
        // Each lookup builds a new delegate. The template id and the UserCentrics flag are taken
        // from AppConfigModule's keys when the delegate is built. The work it launches goes to the
        // scope bound under Qualifiers.ioScopeQualifier, not to the caller's scope.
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
        // singleOf with bind serves one instance under both ApplicationChecksStoreImpl and
        // ApplicationChecksStore, so a class sees the same stored check state whichever type it
        // asks for.
        singleOf(::ApplicationChecksStoreImpl) { bind<ApplicationChecksStore>() }
        singleOf(::ApplicationChecksRepositoryImpl) { bind<ApplicationChecksRepository>() }
        // The check use cases are factories: each lookup builds a fresh use case, but any state it
        // reaches through the store or the repository is that one shared instance.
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
        // The consent steps (the splash flow and the consent screen), the user's rights (the
        // sign-in and player view models), the network-and-service check (the sign-in view models
        // and the base activity's network delegate) and the registration repository (passkey,
        // trusted devices, password and PIN reset).
        factory<ConsentHandler> {
            // userCentricsTemplateId is resolved once, when each handler is built. The Crashlytics
            // template id is a lambda and is read again on every call.
            FirebaseConsentHandler(
                userCentricsTemplateId = get(AppConfigModule.usercentricsTemplateIdKey),
                crashlyticsTemplateId = { GvpConfigFacade.crashlyticsTemplateId },
            )
        }
        factory {
            // fastReminderTime is a lambda, so the reminder period follows the configuration as it
            // stands each time the period is read.
            CheckFastConsentsAndCheckIfTimestampIsExpiredUseCase(
                checkFastConsentsUseCase = get(),
                fastConsentsRepository = get(),
                fastReminderTime = { GvpConfigFacade.fastReminderTime },
            )
        }
        factoryOf(::CheckFastConsentsAndUpdateTimestampUseCase)
        factoryOf(::GetUserRightsUseCase)
        factory { ServiceReachabilityChecker(get(), get()) }
        factory<RegistrationRepository> {
            // This is a factory, unlike the checks repository above: each lookup builds a new
            // RegistrationRepositoryImpl, so no instance is shared between the classes that inject
            // it. The third argument is the IO dispatcher bound under Qualifiers.
            RegistrationRepositoryImpl(get(), get(), get(Qualifiers.ioDispatcherQualifier))
        }
        factoryOf(::GetRegistrationStatusUseCase)
        factoryOf(::GetTrustedDevicesUseCase)
        factoryOf(::RemoveDeviceUseCase)
        factoryOf(::ChangePasswordUseCase)
        factoryOf(::ConnectedChecker)
        factoryOf(::ConnectionActiveChecker)
        factoryOf(::ConnectionIdGetter)
        factoryOf(::ReconnectingChecker)
        // The second argument is a lambda, so the checker reads GvpConfigFacade.isDtp3GEnabled on
        // each call rather than once at construction.
        factory { Send2TvFeatureChecker(get(), { GvpConfigFacade.isDtp3GEnabled }) }
    }
}
