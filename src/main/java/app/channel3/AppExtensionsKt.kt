/*
 * Sets up the application at startup: it builds the Koin module list, starts Koin, and offers
 * one-shot initializers for logging, RxJava error handling, consent, content observers, deep links
 * and an ANR watchdog. Many functions resolve what they need from the Koin instance that
 * ContextHolder.getInstance() returns. Two long-lived coroutines feed the connection flow into
 * NetworkStateCollector and the checks flow into AppChecksCollector, which update and evaluate the
 * application checks. Lifecycle actions registered on ActivityTracker start and stop connection
 * monitoring, refresh user data and the EPG, and reset or evaluate those checks, skipping some
 * steps while SplashActivity is current.
 */
@file:JvmMultifileClass
@file:JvmName("AppExtensionsKt")

package app.channel3

import app.security.ContextHolder
import app.security.ExceptionHandlerRegistry
import com.google.firebase.perf.FirebasePerformance
import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel
import home.di.HomeModule
import app.user.UserManager
import session.AppSessionManager
import com.usercentrics.sdk.Usercentrics
import analytics.browse.AnalyticsTracker
import app.alert.AlertHelper
import app.swrve.SwrveManager
import app.usecase.user.ResetUserUseCase
import app.di.pvr.PvrViewModelModule
import app.epg.EPGRepository as EpgRepository
import app.lifecycle.ActivityTracker
import io.reactivex.plugins.RxJavaPlugins
import location.LocationAccessController
import app.util.DeviceUtils
import app.di.AppConfigModule
import app.di2.CoreModule
import app.di.Send2TVDependencyModule
import app.di.TelephonyModule
import app.di.FeatureFlagsModule
import app.di.ManagerModule
import app.di.Send2TvModule
import app.di.AppModule2
import app.di.TvPlayerModule
import app.di.ShowScreensModule
import app.di.AudioDependencyModule
import app.di.ActivityModule
import app.di.ToolbarConfiguratorModule
import app.di.ServiceModule
import app.di.LoginModule
import app.di.LoginChallengeCodeModule
import app.di.ParsersModule
import app.di.ResetPinModule
import app.di.PurchaseDialogModule
import app.di.PlayerModule
import app.di.ClientDataModule
import app.di.AppModule
import app.di.ComponentModule
import app.di.NavigationModule
import app.di.MyTvModule
import app.di.SingletonModule
import app.di.ProfileModule
import app.di.ChannelModule
import app.di.AppKoinModule
import app.di.PurchaseModule
import app.di.DownloadModule
import app.di.MenuKoinModule
import app.di.SharedModule
import app.di.FeatureFlagModule
import app.di.SettingsModule
import app.di.ComsWebFtuModule
import app.di.ThematicViewModelModule
import app.di.SearchKoinModule
import app.di.LocationAccessModule
import app.di.ProfileSelectorModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import timber.log.Timber
import util.log.ThreadTagTree
import di.taltetra.TalteTraModule
import app.checks.EvaluateApplicationChecksStateUseCase
import app.checks.GetApplicationChecksCurrentStateUseCase
import app.checks.ObserveApplicationChecksStateUseCase
import app.checks.ResetApplicationChecksUseCase
import app.connection2.ConnectionStateMonitor
import app.orientation2.AutoRotationObserver
import di.EpgModule
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ProcessLifecycleOwner
import com.github.anrwatchdog.ANRError
import com.github.anrwatchdog.ANRWatchDog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melvero.mca.go.R
import com.melvero.mca.go.application.PayTVApplication
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import com.melvero.mca.go.send2tv.initSend2TV
import com.melvero.mca.go.send2tv.utils.listeners.VolumeObserver
import com.melvero.mca.gvpclient.model.type.CheckState
import com.usercentrics.sdk.UsercentricsOptions
import connection.ActiveConnectionGetter
import connection.ConnectionRefresher
import app.config.initIfNeeded
import io.reactivex.exceptions.UndeliverableException
import java.io.IOException
import java.net.SocketException
import app.config2.GvpConfigFacade
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.catalog5.ImageUrlBuilder
import bootstrap.Bootstrap
import app.session4.AppPreferences
import app.analytics7.PlayerInitializer
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.remoteimage.RemoteImageData

fun showToast() {
    // Android's own Toast shows the string with the app's context.
    Toast.makeText(PayTVApplication.getInstance(), R.string.not_recorded_paused, Toast.LENGTH_SHORT).show()
}

/**
 * Each provider here becomes a Koin module in configureKoin, in this order, and app.di.modules is
 * appended after all of them, so a new feature module needs its provider added to this list.
 */
private val modules: List<ModuleProvider> = listOf<ModuleProvider>(
    AppConfigModule,
    CoreModule,
    Send2TVDependencyModule,
    TelephonyModule,
    FeatureFlagsModule,
    ManagerModule,
    Send2TvModule,
    AppModule2,
    TvPlayerModule,
    ShowScreensModule,
    AudioDependencyModule,
    ActivityModule,
    ToolbarConfiguratorModule,
    ServiceModule,
    LoginModule,
    LoginChallengeCodeModule,
    ParsersModule,
    ResetPinModule,
    EpgModule,
    PurchaseDialogModule,
    PlayerModule,
    ClientDataModule,
    AppModule,
    ComponentModule,
    NavigationModule,
    MyTvModule,
    SingletonModule,
    HomeModule,
    ProfileModule,
    TalteTraModule,
    ChannelModule,
    AppKoinModule,
    PurchaseModule,
    PvrViewModelModule,
    app.playlist.di.PlaylistDiModule,
    DownloadModule,
    MenuKoinModule,
    SharedModule,
    settings.di.AccountModule,
    FeatureFlagModule,
    SettingsModule,
    ComsWebFtuModule,
    ThematicViewModelModule,
    SearchKoinModule,
    LocationAccessModule,
    ProfileSelectorModule
) + app.di.modules

/**
 * Starts Koin with the application singleton as the Android context; call initKoin directly when
 * another context is at hand.
 */
fun initKoinDefault() {
    initKoin(PayTVApplication.getInstance())
}

fun initKoin(context: Context) {
    // startKoin sets up the process-wide Koin, and calling it again while one is running throws,
    // so this must run only once per process.
    startKoin {
        configureKoin(context, this)
    }
}

/**
 * The Android context is bound first, then the four initializers run, and the module definitions
 * are registered last, so nothing before the final step can resolve those modules' definitions
 * from this Koin application.
 */
private fun configureKoin(context: Context, koinApplication: KoinApplication) {
    koinApplication.androidContext(context)
    Bootstrap.initialize()
    initIfNeeded()
    PlayerInitializer.ensureInitialized()
    initSend2TV()
    koinApplication.modules(modules.map { it.module() })
}

fun plantLoggingTree() {
    if ("release" in listOf("debug", "develop", "releaseWithLogs")) {
        Timber.plant(ThreadTagTree())
    }
}

fun runStartupCheck() {
    // Asks the ConnectionRefresher from Koin to refresh the connection once; nothing here waits
    // for or reads a result.
    ContextHolder.getInstance().get<ConnectionRefresher>().refreshConnection()
}

fun initNetworkListener() {
    val koin = ContextHolder.getInstance()
    // The collecting coroutine runs in the global-scope CoroutineScope so it is not tied to any
    // screen, and collect stays suspended for as long as the connection flow keeps emitting.
    val globalScope =
        koin.get<CoroutineScope>(Qualifiers.globalScopeQualifier)
    globalScope.launch {
        koin.get<ActiveConnectionGetter>().getActiveConnections()
            .collect(NetworkStateCollector(koin))
    }
}

fun installRxErrorHandler() {
    // RxJava passes errors it could not deliver to this handler, which drops network and interrupt
    // errors, rethrows NullPointerException, IllegalArgumentException and IllegalStateException to
    // the thread, and logs the rest. For example, an UndeliverableException wrapping a
    // SocketException is unwrapped, matches the first check and is dropped without a log line.
    val errorHandler: (Throwable) -> Unit = handler@{ throwable ->
        var error: Throwable? = throwable
        // An UndeliverableException only wraps the real error, so it is unwrapped first. If it has
        // no cause, error becomes null, no branch below matches and it is only logged.
        if (error is UndeliverableException) {
            error = error.cause
        }
        if (error is IOException || error is SocketException || error is InterruptedException) {
            return@handler
        }
        // Only these programming errors reach the thread's uncaught handler, which usually crashes
        // the app. Every other type falls through and is logged. The !! holds because the
        // is-checks exclude null.
        if (error is NullPointerException || error is IllegalArgumentException || error is IllegalStateException) {
            Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), error!!)
            return@handler
        }
        // The fallback to throwable covers an UndeliverableException with no cause, so the log
        // still carries the original exception and its stack trace.
        Log.w("RxJava", "Undeliverable exception received", error ?: throwable)
    }

    // This replaces RxJava's global error handler; without one, RxJava sends such errors straight
    // to the thread's uncaught handler, so it should be installed early.
    RxJavaPlugins.setErrorHandler { error -> errorHandler(error) }
}

fun refreshSession() {
    // Only sets up the Swrve channel through the SwrveManager from Koin; no other session state is
    // touched here.
    ContextHolder.getInstance().get<SwrveManager>().initSwrveChannel()
}

fun Application.initUserCentrics() {
    val koin = ContextHolder.getInstance()
    val ioScope =
        koin.get<CoroutineScope>(Qualifiers.ioScopeQualifier)
    // Consent setup runs on the IO scope so the ID lookup does not block the caller; if
    // getUserCentricsId returns null, initialization is skipped.
    ioScope.launch {
        getUserCentricsId()?.let { userCentricsId ->
            try {
                val options = UsercentricsOptions(userCentricsId)
                if (DeviceUtils.isDebugEnabled()) options.loggerLevel = UsercentricsLoggerLevel.DEBUG
                // this@initUserCentrics passes the Application, not the coroutine scope, as the
                // context for Usercentrics.
                Usercentrics.initialize(this@initUserCentrics, options)
            } catch (e: Exception) {
                // initialization failures are ignored
            }
        }
    }
}

fun Application.registerVolumeObserver() {
    try {
        val observer = ContextHolder.getInstance().get<VolumeObserver>()
        // With notifyForDescendants set to true, the observer is told about every change under
        // Settings.System, not only volume-related entries.
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, observer)
    } catch (e: Exception) {
        // registration failures are ignored
    }
}

fun Application.setUpActivityCallbacks() {
    val activityCallbacks =
        ContextHolder.getInstance()
            .get<ActivityTracker>()
    // Each ActivityTracker hook runs one handler below: start runs onAppForeground, resume runs
    // onAppBackground, pause runs onAppStopped, activity destroy runs onActivityStarted and stop
    // runs onAppStartupChecks.
    activityCallbacks.setOnStartAction { onAppForeground(activityCallbacks) }
    activityCallbacks.setOnResumeAction { onAppBackground(activityCallbacks) }
    activityCallbacks.setOnPauseAction { onAppStopped(activityCallbacks) }
    activityCallbacks.setActivityDestroyListener { activity -> onActivityStarted(activity) }
    activityCallbacks.setOnStopAction { onAppStartupChecks(activityCallbacks) }
    // The tracker is registered for per-activity callbacks here and, in the next statement, as an
    // observer of the process lifecycle through a second Koin lookup.
    registerActivityLifecycleCallbacks(activityCallbacks)
    ProcessLifecycleOwner.get().lifecycle
        .addObserver(ContextHolder.getInstance().get<ActivityTracker>())
}

private fun onAppForeground(activityCallbacks: ActivityTracker) {
    // Connection monitoring is not started while the splash screen is the current activity.
    if (activityCallbacks.getCurrentActivity() !is SplashActivity) {
        ContextHolder.getInstance()
            .get<ConnectionStateMonitor>().startListeningConnectionChanges()
    }

    val userManager = ContextHolder.getInstance().get<UserManager>()

    val scope = ContextHolder.getInstance()
            .get<CoroutineScope>(Qualifiers.ioScopeQualifier)

    // Inside this coroutine, a refresh of the user data is started before any EPG sync starts. The
    // activity checks read currentActivity when the coroutine runs, not when the callback fired.
    scope.launch {
        userManager.refreshUserData()
        val isEpgSyncAllowed = GvpConfigFacade.isLiveOttEnabled()
        if (isEpgSyncAllowed && activityCallbacks.getCurrentActivity() !is PanicModeActivity && activityCallbacks.getCurrentActivity() !is SplashActivity) {
            ContextHolder.getInstance().get<EpgRepository>().syncEPG()
        }
    }

    // This reset runs at once, without waiting for the user refresh or EPG sync launched above.
    ContextHolder.getInstance()
        .get<LocationAccessController>().reset()
}

private fun onAppBackground(activityCallbacks: ActivityTracker) {
    // The checks are evaluated only when the current activity is not the splash screen, and the
    // evaluation runs on the global scope rather than a screen-bound one.
    if (activityCallbacks.getCurrentActivity() !is SplashActivity) {
        val koin = ContextHolder.getInstance()
        val globalScope = koin
            .get<CoroutineScope>(Qualifiers.globalScopeQualifier)
        globalScope.launch {
            ContextHolder.getInstance()
                .get<EvaluateApplicationChecksStateUseCase>()
                .invoke()
        }
    }
}

private fun onAppStopped(activityCallbacks: ActivityTracker) {
    // Only re-enables analytics tracking through AnalyticsTracker.
    AnalyticsTracker.enableTracking()
}

private fun onActivityStarted(activity: Activity) {
    // Dismisses any alert that AlertHelper is showing for the given activity.
    AlertHelper.dismissIfShowingFor(activity)
}

private fun onAppStartupChecks(activityCallbacks: ActivityTracker) {
    ContextHolder.getInstance().get<CoroutineScope>(Qualifiers.ioScopeQualifier).launch {
        val applicationChecks = ContextHolder.getInstance()
            .get<GetApplicationChecksCurrentStateUseCase>().invoke()
        // The user is reset only when the profiles check is CHECKED; any other CheckState leaves
        // the user as it is.
        if (applicationChecks.profiles == CheckState.CHECKED) {
            ContextHolder.getInstance()
                .get<ResetUserUseCase>().reset()
        }
    }
    // The coroutine above is only launched here, so stopping connection listening, dismissing
    // location access and resetting the checks all run without waiting for it.
    ContextHolder.getInstance()
        .get<ConnectionStateMonitor>().stopListening()
    ContextHolder.getInstance()
        .get<LocationAccessController>().dismiss()

    // The application checks are reset only when the current activity is not the splash screen.
    if (activityCallbacks.getCurrentActivity() !is SplashActivity) {
        ContextHolder.getInstance()
            .get<ResetApplicationChecksUseCase>().reset()
    }
}

private fun reportAnrError(anrError: Throwable) {
    // ANR errors are sent to Crashlytics only when isReleaseVariantStrict() returns true;
    // otherwise nothing is reported.
    if (isReleaseVariantStrict()) {
        FirebaseCrashlytics.getInstance().recordException(anrError)
    }
}

fun startAnrWatchdog() {
    // The watchdog checks the main thread with a 4000 ms timeout, and the interceptor postpones
    // the report by 5000 minus the time already blocked. After 4000 ms it returns 1000, so the ANR
    // is reported once the thread has been blocked for about 5000 ms and the result reaches zero
    // or below. Only the main thread's stack goes into the report.
    ANRWatchDog(4000)
        .setANRInterceptor { duration ->
            return@setANRInterceptor 5000 - duration
        }
        .setANRListener { anrError -> onAnrDetected(anrError) }
        .setReportMainThreadOnly()
        .start()
}

private fun onAnrDetected(anrError: ANRError) {
    reportAnrError(anrError)
}

fun initDeepLinks() {
    // Registers handleDeepLink as the callback of AppSessionManager, together with the Context
    // from Koin.
    ContextHolder.getInstance()
        .get<AppSessionManager>()
        .initialize(ContextHolder.getInstance().get<Context>(),
            "YOUR_APP_TOKEN", false) { uri -> handleDeepLink(uri) }
}

private fun handleDeepLink(uri: Uri) {
    // Nothing here navigates; only the URI's string form is stored in AppPreferences.
    AppPreferences.setDeepLinkingUri(uri.toString())
}

fun initApplicationChecksListener() {
    val koin = ContextHolder.getInstance()
    val globalScope =
        koin.get<CoroutineScope>(Qualifiers.globalScopeQualifier)
    // Collects the checks flow for as long as the global scope lives, and each emission triggers a
    // new evaluation in AppChecksCollector.
    globalScope.launch {
        koin.get<ObserveApplicationChecksStateUseCase>()
            .state()
            .collect(AppChecksCollector(koin))
    }
}

fun Application.registerSettingsObserver() {
    // Mirrors registerVolumeObserver with AutoRotationObserver, watching every entry under
    // Settings.System; a failed Koin lookup is caught here too, so startup goes on without the
    // observer.
    try {
        val observer = ContextHolder.getInstance()
            .get<AutoRotationObserver>()
        contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI, true, observer)
    } catch (e: Exception) {
        // registration failures are ignored
    }
}
