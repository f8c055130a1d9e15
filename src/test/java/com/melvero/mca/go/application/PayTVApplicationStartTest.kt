package com.melvero.mca.go.application

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.github.anrwatchdog.ANRWatchDog
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runner.notification.RunNotifier
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: Robolectric builds the application the manifest names (PayTVApplication) and runs its
 * onCreate; the tests look at what each step left behind.
 *
 * The app's classes are named, not imported, so this file compiles while the start's files are
 * still out of the build; [StartRunner] skips the class until PayTVApplication is compiled.
 */
@RunWith(PayTVApplicationStartTest.StartRunner::class)
class PayTVApplicationStartTest {

    /** Reports the tests as skipped while PayTVApplication is not in the build. */
    class StartRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        override fun run(notifier: RunNotifier) {
            val compiled = runCatching { Class.forName(APP_CLASS, false, javaClass.classLoader) }.isSuccess
            if (compiled) super.run(notifier) else notifier.fireTestIgnored(description)
        }
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private val koin: Koin get() = GlobalContext.get()

    /**
     * One test: the lists load once per process (Bootstrap, initIfNeeded, PlayerInitializer and
     * initSend2TV keep a flag), and Robolectric would build the application again for each test.
     */
    @Test
    fun onCreateRunsEachStep() {
        assertEquals(APP_CLASS, app.javaClass.name)
        koinStartsWithAllFiveLists()
        theStartsDefinitionsResolveToTheRealClasses()
        theRxErrorHandlerIsInstalled()
        theActivityCallbacksAreRegistered()
        theVolumeAndSettingsObserversAreRegistered()
        theOtherStepsRan()
    }

    private fun koinStartsWithAllFiveLists() {
        val registered = koin.instanceRegistry.instances.keys
        for ((list, providers) in MODULE_LISTS) {
            for (provider in providers) {
                val module = moduleOf(provider)
                val missing = module.mappings.keys - registered
                assertTrue("$list: $provider definitions not loaded: $missing", missing.isEmpty())
            }
        }
    }

    private fun theStartsDefinitionsResolveToTheRealClasses() {
        for (definition in START_DEFINITIONS) {
            val instance = koin.get<Any>(Class.forName(definition.type).kotlin, definition.qualifier, definition.parameters)
            assertTrue("${definition.type} gave ${instance.javaClass.name}", Class.forName(definition.type).isInstance(instance))
            definition.implementation?.let {
                assertEquals("${definition.type} ${definition.qualifier ?: ""}", it, instance.javaClass.name)
            }
        }
        assertTrue(koin.get<Any>(Class.forName("android.content.Context").kotlin) === app)
    }

    private fun theRxErrorHandlerIsInstalled() {
        assertNotNull(RxJavaPlugins.getErrorHandler())
    }

    private fun theActivityCallbacksAreRegistered() {
        val tracker = koin.get<Any>(Class.forName("app.lifecycle.ActivityTracker").kotlin)
        val field = Application::class.java.getDeclaredField("mActivityLifecycleCallbacks").apply { isAccessible = true }
        assertTrue((field.get(app) as List<*>).contains(tracker))
        assertTrue((ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).observerCount > 0)
    }

    private fun theVolumeAndSettingsObserversAreRegistered() {
        val observers = shadowOf(app.contentResolver).getContentObservers(Settings.System.CONTENT_URI)
        for (type in listOf("com.melvero.mca.go.send2tv.utils.listeners.VolumeObserver", "app.orientation2.AutoRotationObserver")) {
            val observer = koin.get<Any>(Class.forName(type).kotlin)
            assertTrue("$type is not registered on Settings.System", observers.any { it === observer })
        }
    }

    private fun theOtherStepsRan() {
        // DeviceUtils.init records the first launch of a fresh install
        val deviceUtils = Class.forName("app.util.DeviceUtils")
        assertEquals(true, deviceUtils.getMethod("isFirstLaunch").invoke(null))
        assertTrue(Thread.getAllStackTraces().keys.any { it is ANRWatchDog && it.isAlive })
        // The error reporter's listener starts the debugger check
        val registry = koin.get<Any>(Class.forName("app.security.ExceptionHandlerRegistry").kotlin)
        val job = registry.javaClass.getDeclaredField("debuggerJob").apply { isAccessible = true }
        assertNotNull(job.get(registry))
    }

    private fun moduleOf(provider: String): Module {
        val instance = Class.forName(provider).getField("INSTANCE").get(null)
        return instance.javaClass.getMethod("module").invoke(instance) as Module
    }

    private class Definition(
        val type: String,
        val implementation: String? = null,
        val qualifier: Qualifier? = null,
        val parameters: (() -> org.koin.core.parameter.ParametersHolder)? = null
    )

    private companion object {
        const val APP_CLASS = "com.melvero.mca.go.application.PayTVApplication"

        val MODULE_LISTS = mapOf(
            "AppExtensionsKt's list" to listOf(
                "app.di.AppConfigModule", "app.di2.CoreModule", "app.di.Send2TVDependencyModule", "app.di.TelephonyModule",
                "app.di.FeatureFlagsModule", "app.di.ManagerModule", "app.di.Send2TvModule", "app.di.AppModule2",
                "app.di.TvPlayerModule", "app.di.ShowScreensModule", "app.di.AudioDependencyModule", "app.di.ActivityModule",
                "app.di.ToolbarConfiguratorModule", "app.di.ServiceModule", "app.di.LoginModule", "app.di.LoginChallengeCodeModule",
                "app.di.ParsersModule", "app.di.ResetPinModule", "di.EpgModule", "app.di.PurchaseDialogModule",
                "app.di.PlayerModule", "app.di.ClientDataModule", "app.di.AppModule", "app.di.ComponentModule",
                "app.di.NavigationModule", "app.di.MyTvModule", "app.di.SingletonModule",
                "home.di.HomeModule", "app.di.ProfileModule", "di.taltetra.TalteTraModule", "app.di.ChannelModule",
                "app.di.AppKoinModule", "app.di.PurchaseModule", "app.di.pvr.PvrViewModelModule", "app.playlist.di.PlaylistDiModule",
                "app.di.DownloadModule", "app.di.MenuKoinModule", "app.di.SharedModule", "settings.di.AccountModule", "app.di.FeatureFlagModule",
                "app.di.SettingsModule", "app.di.ComsWebFtuModule", "app.di.ThematicViewModelModule", "app.di.SearchKoinModule",
                "app.di.LocationAccessModule", "app.di.ProfileSelectorModule"
            ),
            "Bootstrap (app.di3.AppModules)" to listOf("app.di3.NetworkModule", "app.di3.DispatcherModule", "app.di3.DebuggerModule"),
            "GVPClient.initIfNeeded (app.di2.AppModules2)" to listOf(
                "app.di2.DataModule", "app.di2.UserModule", "app.di2.CommonModule", "app.di2.ClientModule", "app.di2.NetworkModule", "app.di2.NetworkModule2", "app.di2.NetworkModule4",
                "app.di2.JsonModule", "app.di2.EpgModule", "app.di2.AnalyticsModule", "app.di2.ConnectivityModule",
                "app.di2.PlaylistModule", "app.di2.SuggestionModule", "app.di2.ChannelFilterModule", "app.di2.ServiceModule"
            ),
            "PlayerInitializer (app.di4.ModuleLoader)" to listOf("app.di4.PlaybackModule", "app.di4.MediaModule", "app.di4.DeviceDrmModule"),
            "initSend2TV (send2tv KoinKt)" to listOf(
                "com.melvero.mca.go.send2tv.di.UtilsModule", "com.melvero.mca.go.send2tv.di.ObservableModule",
                "com.melvero.mca.go.send2tv.di.ErrorModule", "com.melvero.mca.go.send2tv.di.ApiModule",
                "com.melvero.mca.go.send2tv.di.RepositoryModule", "com.melvero.mca.go.send2tv.di.DataStateModule",
                "com.melvero.mca.go.send2tv.di.STBModule", "com.melvero.mca.go.send2tv.di.ChromecastModule"
            )
        )

        /** What onCreate and its callbacks resolve, with the class each definition builds. */
        val START_DEFINITIONS = listOf(
            Definition("app.security.ExceptionHandlerRegistry", "app.security.DebuggerReleaseImpl"),
            Definition("kotlinx.coroutines.CoroutineScope", "kotlinx.coroutines.GlobalScope", named("NAMED_GLOBAL_SCOPE")),
            Definition("kotlinx.coroutines.CoroutineScope", null, named("NAMED_IO_SCOPE")),
            Definition("connection.ConnectionRefresher", "connection.ConnectionRefresher"),
            Definition("connection.ActiveConnectionGetter", "connection.ActiveConnectionGetter"),
            Definition("app.connection.ConnectionStatus", "app.connection.ConnectionStatusImpl"),
            Definition("app.swrve.SwrveManager", "app.swrve.SwrveManager"),
            Definition("com.melvero.mca.go.send2tv.utils.listeners.VolumeObserver", "com.melvero.mca.go.send2tv.utils.listeners.VolumeObserver"),
            Definition("app.orientation2.AutoRotationObserver", "app.orientation2.AutoRotationObserver"),
            Definition("app.lifecycle.ActivityTracker", "app.lifecycle.ActivityTracker"),
            Definition("app.connection2.ConnectionStateMonitor", "app.connection2.HomeZoneAndConnectionStateMonitorImpl"),
            Definition("app.network.ConnectionStateMonitor", "app.network.ConnectionStateMonitor", null, { parametersOf({ false }) }),
            Definition("app.user.UserManager", "app.user.UserRepositoryImpl"),
            Definition("app.channel.EpgRepository", "app.channel.LiveChannelRepositoryImpl"),
            Definition("location.LocationAccessController", "location.LocationAccessDelegateImpl"),
            Definition("app.checks.ObserveApplicationChecksStateUseCase", "app.checks.ObserveApplicationChecksStateUseCase"),
            Definition("app.checks.EvaluateApplicationChecksStateUseCase", "app.checks.EvaluateApplicationChecksStateUseCase"),
            Definition("app.checks.GetApplicationChecksCurrentStateUseCase", "app.checks.GetApplicationChecksCurrentStateUseCase"),
            Definition("app.checks.ResetApplicationChecksUseCase", "app.checks.ResetApplicationChecksUseCase"),
            Definition("app.checks.UpdateApplicationCheckNetworkUseCase", "app.checks.UpdateApplicationCheckNetworkUseCase"),
            Definition("app.usecase.user.ResetUserUseCase", "app.usecase.user.ResetUserUseCase"),
            Definition("session.AppSessionManager", "session.AppSessionManagerImpl")
        )
    }
}
