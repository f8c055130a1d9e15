/*
 * Declares the user layer for Koin: UserRepositoryImpl as the one UserManager, an in-memory
 * settings store, the location repository and a flag store as singletons, and the user use cases
 * as factories, so each injection builds a fresh use case over those shared singletons. Koin
 * resolves each get() when a definition is first requested, not when the module loads. Config from
 * GvpConfigFacade arrives in two ways: as a value read once when the singleton is built, or as a
 * lambda read at each call.
 */
package app.di2

import app.config2.GvpConfigFacade
import app.data.BooleanFlagStore
import app.data.FlagStoreImpl
import app.data.MemoryUserLocalDataSourceImpl
import app.data.UserSettingsStore
import app.di.AppConfigModule
import app.di.FeatureFlagModule
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.location4.LocationRepository
import app.location4.LocationRepositoryImpl
import app.user.UserManager
import app.usecase.LoadProfilePreferencesUseCase
import app.usecase.SetUserAgeUseCase
import app.usecase.user.BackgroundTimestampUseCase
import app.usecase.user.GetUserFromNetworkUseCase
import app.usecase.user.GetUserPreferenceUseCase
import app.usecase.user.GetUserPreferencesUseCase
import app.usecase.user.SetUserPreferenceUseCase
import app.lineup.usecases.SetLineUpPreferenceUseCase
import com.melvero.mca.go.usecases.user.SetDrataBexLinkPreferenceUseCase
import app.user.UserRepositoryImpl
import kotlinx.coroutines.flow.MutableSharedFlow
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The user: one UserManager (UserRepositoryImpl) for the whole app, with its local stores, the
 * location repository and the init-check flag. The user and timestamp flows replay their last
 * value, so a collector that starts after an emission still gets it.
 */
object UserModule : ModuleProvider {

    override fun module(): Module = module {
        single<UserManager> {
            // The binge-watching default is read once here and falls back to true when the config
            // or its bingeWatching section is null; the redirect time, by contrast, is passed as a
            // lambda, so the repository sees later config changes.
            UserRepositoryImpl(
                userLocalDataSource = get(),
                userTimestampsLocalDataSource = get(),
                userNetworkDataSource = get(),
                locationRepository = get(),
                authenticationRepository = get(),
                _userStatus = MutableSharedFlow(replay = 1),
                _userTimestampsStatus = MutableSharedFlow(replay = 1),
                defaultBingeWatchingAutoPlay = GvpConfigFacade.getAndroidKeyValues()?.bingeWatching?.bingeWatchingAutoPlay ?: true,
                isLineUpOrderingEnabled = get(FeatureFlagModule.lineUpOrderingKey),
                minTimeInBgForRedirectToProfileSelection = { GvpConfigFacade.minTimeInBgForRedirect },
                currentTime = get(AppConfigModule.serverTimeQualifier),
                ioDispatcher = get(Qualifiers.ioDispatcherQualifier),
                globalScope = get(Qualifiers.globalScopeQualifier)
            )
        }
        // Gets the same server-time source, by the same qualifier, as the user repository.
        single<UserSettingsStore> { MemoryUserLocalDataSourceImpl(get(AppConfigModule.serverTimeQualifier)) }
        single<LocationRepository> {
            // getOrNull yields null when no location data source is bound, so the repository is
            // still built instead of failing resolution; the geolocation flag is a lambda read on
            // each use.
            LocationRepositoryImpl(
                isGeolocationMandatoryEnabled = { GvpConfigFacade.isGeolocationMandatory },
                locationDataSource = getOrNull(),
                locationMemoryLocalDataSource = get(),
                permissionManager = get(),
                globalScope = get(Qualifiers.globalScopeQualifier)
            )
        }
        single<BooleanFlagStore> { FlagStoreImpl() }
        factory { GetUserFromNetworkUseCase(get()) }
        factory { GetUserPreferenceUseCase(get()) }
        factory { GetUserPreferencesUseCase(get()) }
        factory { SetUserPreferenceUseCase(get()) }
        factory { SetUserAgeUseCase(get()) }
        factory { LoadProfilePreferencesUseCase(get()) }
        factory { BackgroundTimestampUseCase(get(), get()) }
        factory { SetDrataBexLinkPreferenceUseCase(get()) }
        // The line-up use case also needs the IO dispatcher, fetched by qualifier because an
        // unqualified get() would not match that named binding.
        factory { SetLineUpPreferenceUseCase(get(), get(Qualifiers.ioDispatcherQualifier)) }
    }
}
