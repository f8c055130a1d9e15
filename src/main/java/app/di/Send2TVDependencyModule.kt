/*
 * Registers the Send2TV dependencies in one Koin module. It holds two qualified singletons, a
 * PlaybackStateHolder and the send2TV handle, and factories for the use cases, popups, analytics,
 * strings and an event dispatcher. Factory definitions resolve repositories and coroutine
 * dispatchers from the graph each time they are built, so those must be registered by other
 * modules before resolution. Every event dispatcher wraps the same qualified PlaybackStateHolder,
 * and every configure use case gets the same send2TV handle, so state is shared through those two
 * singletons.
 */
package app.di

import androidx.fragment.app.FragmentActivity
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.playback.events.PlaybackStateHolder
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfig
import com.melvero.mca.go.send2tv.api.configurator.Send2TVStringsConfiguration
import com.melvero.mca.go.send2tv.configuration.Send2TVAnalyticsImpl
import com.melvero.mca.go.send2tv.configuration.Send2TVConfigImpl
import com.melvero.mca.go.send2tv.configuration.Send2TVStringsConfigurationImpl
import com.melvero.mca.go.send2tv.send2TV
import com.melvero.mca.go.send2tv.usecases.ConfigureUseCaseImpl
import com.melvero.mca.go.send2tv.usecases.IsAdvanceTVServiceEnabledUseCase
import com.melvero.mca.go.send2tv.usecases.IsAdvanceTVServiceEnabledUseCaseImpl
import com.melvero.mca.go.send2tv.usecases.IsStartOverUseCase
import com.melvero.mca.go.send2tv.usecases.Send2TVRegisterTrustedDevice
import com.melvero.mca.go.send2tv.utils.Send2TVEventDispatcherImpl
import com.melvero.mca.go.send2tv.utils.Send2TVPopupsImpl
import com.melvero.mca.go.send2tv.utils.interfaces.ConfigureUseCase
import com.melvero.mca.go.send2tv.utils.interfaces.RegisterTrustedDevice
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVAnalytics
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVIsAdvanceTVEnabledUseCase
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVPopups
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

object Send2TVDependencyModule : ModuleProvider {

    @JvmField
    val eventDispatcherQualifier = named("NAMED_SEND2TV_EVENT_DISPATCHER")
    /**
     * Private, so only definitions in this object can resolve the send2TV handle by this
     * qualifier.
     */
    private val send2TVQualifier = named("NAMED_SEND2TV")

    override fun module(): Module = module { defineModule() }

    private fun Module.defineModule() {
        // Koin builds one PlaybackStateHolder per container, on first resolution, and returns that
        // instance for every later get with this qualifier.
        single(eventDispatcherQualifier) { createEventHub() }
        single(send2TVQualifier) { createSend2TVHandle() }
        // Registered as a provider function, so every call builds a new config
        single<() -> Send2TVConfig> { { createSend2TVConfig() } }

        // The activity is handed over as a definition parameter
        factory { (activity: FragmentActivity) -> createPopups(activity) }
        // Each resolution builds a new dispatcher, but all of them wrap the one holder registered
        // above.
        factory { createEventDispatcher() }

        // factoryOf fills every constructor parameter with get() and, through bind, registers the
        // implementation under both its own type and the interface.
        factoryOf(::Send2TVAnalyticsImpl) { bind<Send2TVAnalytics>() }
        factoryOf(::Send2TVStringsConfigurationImpl) { bind<Send2TVStringsConfiguration>() }

        // These two factories build the same IsAdvanceTVServiceEnabledUseCaseImpl class with the
        // same arguments, but expose it under two different types; each get returns a new
        // instance.
        factory { createAdvanceTVEnabledUseCase() }
        factory { createIsAdvanceTVServiceEnabledUseCase() }

        factory { createConfigureUseCase() }
        //cambiar a una impl
        factoryOf(::IsStartOverUseCase)

        factory { createRegisterTrustedDevice() }
    }

    private fun createEventHub() = PlaybackStateHolder()

    private fun createSend2TVHandle() = send2TV()

    /**
     * Repositories and use cases are resolved by type without a qualifier, while the dispatcher
     * needs Qualifiers.ioDispatcherQualifier and fails to resolve if nothing is registered under
     * it.
     */
    private fun Scope.createIsAdvanceTVServiceEnabledUseCase(): IsAdvanceTVServiceEnabledUseCase = IsAdvanceTVServiceEnabledUseCaseImpl(
        liveChannelRepository = get(),
        liveScheduleRepository = get(),
        isStartOverUseCase = get(),
        isUserServiceEnabledUseCase = get(),
        ioDispatcher = get(Qualifiers.ioDispatcherQualifier),
    )

    /**
     * The send2TV argument is the singleton handle, so every configure use case acts on the same
     * instance.
     */
    private fun Scope.createConfigureUseCase(): ConfigureUseCase = ConfigureUseCaseImpl(
        getLocalUserUseCase = get(),
        dispatcher = get(Qualifiers.ioDispatcherQualifier),
        send2TV = get(send2TVQualifier)
    )

    private fun Scope.createRegisterTrustedDevice(): RegisterTrustedDevice = Send2TVRegisterTrustedDevice(
        userRepository = get(),
        registrationRepository = get(),
        profileRepository = get(),
        ioDispatcher = get(Qualifiers.ioDispatcherQualifier),
    )

    private fun createSend2TVConfig(): Send2TVConfig = Send2TVConfigImpl()

    /**
     * No Scope receiver is needed, since the activity comes from the definition parameter and not
     * from the graph.
     */
    private fun createPopups(activity: FragmentActivity): Send2TVPopups = Send2TVPopupsImpl(activity = activity)

    /**
     * The qualified get returns the single PlaybackStateHolder, and the io scope must be
     * registered under Qualifiers.ioScopeQualifier.
     */
    private fun Scope.createEventDispatcher(): Send2TVEventDispatcher = Send2TVEventDispatcherImpl(
        send2TVEventDispatcher = get(eventDispatcherQualifier),
        ioScope = get(Qualifiers.ioScopeQualifier)
    )

    private fun Scope.createAdvanceTVEnabledUseCase(): Send2TVIsAdvanceTVEnabledUseCase = IsAdvanceTVServiceEnabledUseCaseImpl(
        liveChannelRepository = get(),
        liveScheduleRepository = get(),
        isStartOverUseCase = get(),
        isUserServiceEnabledUseCase = get(),
        ioDispatcher = get(Qualifiers.ioDispatcherQualifier)
    )
}
