/*
 * Navigation helpers for activities: they build intents, launch screens with set flags and
 * animations, and prune the back stack. Most launches go through the startActivity overload that
 * takes a class. It adds the no-animation flag, plus single-top and clear-top when the target is
 * the home class, and starts for a result. It then asks the ActivityTracker to
 * finishNonHomeActivities, unless the caller is BFFHomeActivity or the launch is a detail.
 * launchComponent feeds that overload from an Intent by taking only its class name and flags.
 * handleNavigationUiState turns StartupNavigator events into these launches; startInitFlow and
 * startHomeActivityFromPanic register it as observer before asking the navigator to emit.
 */
package app.channel3

import analytics2.AnalyticsEventBuilder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.AnimRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.LaunchState
import app.analytics2.AnalyticsGlobal
import app.catalog2.DeepLinkParser
import app.format.LambdaObserver
import app.lifecycle.ActivityTracker
import app.security.ContextHolder
import com.melvero.mca.go.R
import com.melvero.mca.go.coms.ComsWebFTUActivity
import com.melvero.mca.go.d2p.activities.D2PActivity
import com.melvero.mca.go.epg.activities.EPGFilterActivity
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.location.activities.LocationAccessActivity
import com.melvero.mca.go.login.activities.LoginInAppWebActivity
import com.melvero.mca.go.login.activities.LoginUserPasswordActivity
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.login.challengecode.activities.LoginChallengeCodeActivity
import com.melvero.mca.go.login.oidc.activities.LoginOidcActivity
import app.login.viewmodel.NavigationEvent
import app.login.viewmodel.StartupNavigator
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import com.melvero.mca.go.pin.resetpin.activities.ResetPinActivity
import com.melvero.mca.go.profile.activities.ProfileActivity
import com.melvero.mca.go.soltedor.activity.SolteDorActivity
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import util.log.PayTvLog

/**
 * Starts [it] as the call above does; [finish] also closes the calling screen. Its callers name each
 * argument; [finish] comes first so that a positional (class, bundle, isDetail) call keeps the form below.
 */
fun Activity.startActivity(finish: Boolean, it: Class<*>, bundle: Bundle? = null) {
    // The named-argument call picks the full overload with isDetail false, so the tracker pruning
    // there runs before finish() closes this activity.
    startActivity(clazz = it, bundle = bundle)
    if (finish) finish()
}

/**
 * Launches clazz with the bundle as extras, then prunes the back stack. A negative requestCode,
 * the default, starts a plain launch with no result coming back; a zero or positive one is later
 * delivered to onActivityResult.
 */
fun Activity.startActivity(
    clazz: Class<*>,
    bundle: Bundle? = null,
    isDetail: Boolean = false,
    requestCode: Int = -1,
    @AnimRes animIn: Int = 0,
    @AnimRes animOut: Int = 0,
    flags: Int = 0,
) {
    // A null bundle becomes an empty one, so the intent always carries an extras bundle.
    val data = bundle ?: Bundle()
    val intent = Intent(applicationContext, clazz).apply {
        putExtras(data)
    }
    PayTvLog.d("startAndFinishActivity: launch activity from ${javaClass.canonicalName} to activity  ${clazz.toString()}")

    //Special flag to control HOME
    val flagToHome = if (clazz.canonicalName == getHomeActivity().canonicalName)
        // Home is matched by canonical name. With flags 0, a home launch gets
        // SINGLE_TOP|CLEAR_TOP|NO_ANIMATION, so an instance already in the task is reused and the
        // activities above it are cleared; any other class gets NO_ANIMATION alone.
        Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
    else
        Intent.FLAG_ACTIVITY_NO_ANIMATION

    // Caller flags are OR-ed in, so they can add to the defaults but never remove them.
    intent.addFlags(flagToHome or flags)
    startActivityForResult(intent, requestCode)

    // Must follow the start call to apply to this transition; with 0 and 0 no custom animation
    // resource is used.
    overridePendingTransition(animIn, animOut)

    // The task count is read only for the log lines, before and after pruning.
    val task = getTaskCount()
    PayTvLog.d("startActivity: activity stack before finishing any: $task items")

    // Detail launches and launches from BFFHomeActivity keep the stack; any other launch asks the
    // tracker to finishNonHomeActivities, after the new activity has been started.
    if (this !is BFFHomeActivity && !isDetail) {
        getKoin().get<ActivityTracker>().finishNonHomeActivities()

        // Shadows the earlier count and is read after the pruning call.
        val task = getTaskCount()
        PayTvLog.d("startActivity: activity stack after finish any: $task items")
    }
}

fun Activity.launchComponent(
    launchIntent: Intent,
    @AnimRes animIn: Int,
    @AnimRes animOut: Int,
    bundle: Bundle?,
    result: Int?
) {
    // Only the component's class name and the flags are used. A new intent is built from them and
    // the bundle, so nothing else on launchIntent reaches the target. A null component or class
    // name logs an error and launches nothing.
    launchIntent.component?.let {
        // Class.forName throws ClassNotFoundException for a name that cannot be loaded, and
        // nothing here catches it.
        val className = it.className
        className?.let {
            startActivity(
                Class.forName(it),
                bundle,
                requestCode = result ?: -1,
                animIn = animIn,
                animOut = animOut,
                flags = launchIntent.flags
            )
            // Returning here skips the error log below, which only a null component or class name
            // reaches.
            return
        }
    }
    PayTvLog.e("Cannot launch activity for intent: ${launchIntent.component}")
}

/** [launchIntent] from outside an activity: [currentAct] launches [navigateIntent] with [extras]. */
fun launchIntent(currentAct: Activity, navigateIntent: Intent, extras: Bundle?) =
    currentAct.launchIntent(navigateIntent, extras)

/**
 * Unanimated counterpart of launchIntentAnimated: passes 0 for both animation resources, and a
 * null result becomes requestCode -1, a launch with no result.
 */
fun Activity.launchIntent(
    launchIntent: Intent,
    bundle: Bundle? = null,
    result: Int? = null,
) {
    launchComponent(launchIntent, 0, 0, bundle, result)
}

/**
 * Starts clazz with the optional booleans added to bundle, then finishes this activity. The intent
 * only carries the class and flags, because launchComponent reads just those and passes args
 * separately. startNewTask false, as for GoToHome after the brand background transition, drops
 * CLEAR_TASK and CLEAR_TOP and leaves NO_ANIMATION, SINGLE_TOP and NEW_TASK.
 */
@Suppress("SameParameterValue")
private fun AppCompatActivity.startAndFinish(
    clazz: Class<*>,
    showVersionAvailableAfterSplash: Boolean? = null,
    showLandingAfterSplash: Boolean? = null,
    startFromLogin: Boolean? = null,
    startFromPanicMode: Boolean? = null,
    startNewTask: Boolean = true,
    bundle: Bundle? = null
) {
    PayTvLog.d("startAndFinish: ${clazz.simpleName}")
    // These booleans are added to the given bundle, or to a new one when none is given, and a null
    // argument leaves its key out.
    val args = bundle ?: Bundle()
    args.apply {
        if (startFromLogin != null) {
            putBoolean("extra_start_from_login", startFromLogin)
        }
        if (showVersionAvailableAfterSplash != null) {
            putBoolean("extra_new_update_available", showVersionAvailableAfterSplash)
        }
        if (showLandingAfterSplash != null) {
            putBoolean("extra_landing_after_splash", showLandingAfterSplash)
        }
        if (startFromPanicMode != null) {
            putBoolean("extra_start_from_panic_mode", startFromPanicMode)
        }
    }
    val intent = Intent(applicationContext, clazz).apply {
        addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (startNewTask) {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }
    // The non-home pruning inside startActivity runs here, before finish() closes this activity.
    launchIntentAnimated(intent, args)
    finish()
}

/**
 * Same as launchIntent but with the launch_enter and launch_exit animations.
 */
fun Activity.launchIntentAnimated(
    launchIntent: Intent,
    bundle: Bundle? = null,
    result: Int? = null,
) {
    // enter and exit animation resources
    launchComponent(
        launchIntent,
        R.anim.launch_enter,
        R.anim.launch_exit,
        bundle,
        result
    )
}

/**
 * Uses the platform startActivity(Intent) directly, so the caller is not finished and no tracker
 * pruning happens; the extras come from LoginInAppWebActivity.createBundle.
 */
private fun AppCompatActivity.startLoginInAppWeb(
    operation: LoginInAppWebActivity.LoginOperation,
    registrationAutologinURL: String?
) {
    PayTvLog.d("startAndFinishLoginInAppWeb with operation: $operation and autlogin url: $registrationAutologinURL")
    Intent(applicationContext, LoginInAppWebActivity::class.java).apply {
        putExtras(LoginInAppWebActivity.createBundle(operation, registrationAutologinURL))
        addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(this)
    }
}

/**
 * Dispatches each NavigationEvent to its screen. Events routed through startAndFinish close the
 * current activity. GoToGenre and GoToUrlWithProfile use the startActivity overload instead, and
 * GoToInAppWeb leaves the current activity open. GoToSplash and GoToSplashReboot differ only in
 * the flag given to SplashActivity.createArguments.
 */
@Suppress("DEPRECATION")
fun AppCompatActivity.handleNavigationUiState(state: NavigationEvent) {
    PayTvLog.d("handleNavigationState: $state")
    when (state) {
        is NavigationEvent.GoToSplash -> startAndFinish(
            clazz = SplashActivity::class.java,
            startFromLogin = true,
            bundle = SplashActivity.createArguments(false)
        )

        is NavigationEvent.GoToSplashReboot -> startAndFinish(
            clazz = SplashActivity::class.java,
            startFromLogin = true,
            bundle = SplashActivity.createArguments(true)
        )

        is NavigationEvent.GoToPicturesLoaded -> startAndFinish(
            clazz = LoginUserPasswordActivity::class.java,
            startFromLogin = true,
            showVersionAvailableAfterSplash = state.showVersionAvailableAfterSplash,
            bundle = LoginUserPasswordActivity.createArguments(
                picturesLoaded = state.picturesLoaded,
                showVersionAvailableAfterSplash = state.showVersionAvailableAfterSplash
            )
        )

        is NavigationEvent.GoToPicturesReady -> startAndFinish(
            clazz = LoginOidcActivity::class.java,
            startFromLogin = true,
            showVersionAvailableAfterSplash = state.showVersionAvailableAfterSplash,
            bundle = LoginOidcActivity.createArguments(
                picturesLoaded = state.picturesLoaded,
                showVersionAvailable = state.showVersionAvailableAfterSplash
            )
        )

        is NavigationEvent.GoToHome -> {
            // When brandBackgroundTransitionAlreadyDone is true, the current task is kept; the
            // channel map selection result travels in a fresh bundle.
            startAndFinish(
                clazz = getHomeActivity(),
                startFromLogin = true,
                showVersionAvailableAfterSplash = state.showVersionAvailableAfterSplash,
                startFromPanicMode = state.startFromPanicMode,
                startNewTask = state.brandBackgroundTransitionAlreadyDone.not(),
                bundle = Bundle().apply {
                    putBoolean(
                        "extra_successful_channel_map_ftu_selection",
                        state.successfulChannelMapFtuSelection
                    )
                }
            )
        }

        is NavigationEvent.GoToAppVersion -> {
            startAndFinish(
                clazz = PanicModeActivity::class.java,
                startFromLogin = true,
                showVersionAvailableAfterSplash = state.showVersionAvailableAfterSplash,
                bundle = PanicModeActivity.createArguments(state.showVersionAvailableAfterSplash)
            )
        }

        is NavigationEvent.GoToProfileSelector -> startAndFinish(
            clazz = ProfileActivity::class.java,
            startFromLogin = true,
            showVersionAvailableAfterSplash = state.showVersionAvailableAfterSplash,
            startFromPanicMode = state.startFromPanicMode,
            startNewTask = state.brandBackgroundTransitionAlreadyDone.not(),
            bundle = ProfileActivity.buildArguments(
                profileSelector = state.profileSelector,
                fromStart = true,
                hasToClearProfile = false,
                showVersionAvailable = state.showVersionAvailableAfterSplash,
                successfulChannelMapFtuSelection = state.successfulChannelMapFtuSelection
            )
        )

        is NavigationEvent.GoToVersionAvailable -> startAndFinish(
            clazz = D2PActivity::class.java,
            showVersionAvailableAfterSplash = state.showVersionAvailableAfterSplash,
            startNewTask = true
        )

        is NavigationEvent.GoToInAppWeb -> {
            startLoginInAppWeb(state.operation, state.url)
        }

        is NavigationEvent.GoToUrl -> {
            openUrl(state.url)
        }

        is NavigationEvent.GoToSelectedProfile -> {
            // Navigates only when DeepLinkParser holds a current uri; with none, this event does
            // nothing. The session is reset before the challenge and name are read, but both come
            // from the uri already captured.
            DeepLinkParser.let { deepLinkData ->
                deepLinkData.getCurrentUri()?.let { uri ->
                    deepLinkData.resetSession()
                    startAndFinish(
                        clazz = LoginChallengeCodeActivity::class.java,
                        showVersionAvailableAfterSplash = state.showVersionAvailableAfterSplash,
                        startFromLogin = true,
                        bundle = LoginChallengeCodeActivity.createArguments(
                            challengeCode = deepLinkData.getChallenge(uri),
                            deviceName = deepLinkData.getName(uri),
                            profileSelector = state.profileSelector
                        )
                    )
                }
            }
        }

        is NavigationEvent.GoToGenre -> {
            // isDetail true keeps the calling activity and the rest of the stack.
            val bundle = Bundle()
            bundle.putInt("genreValue", state.genre.id)
            bundle.putLong("selected_timestamp", state.timestamp)
            startActivity(
                clazz = EPGFilterActivity::class.java,
                bundle = bundle,
                isDetail = true
            )
        }

        is NavigationEvent.GoToUrlWithProfile -> {
            val bundle = Bundle()
            bundle.putString("COMS_URL", state.url)
            bundle.putParcelable("COMS_PROFILE_SELECTOR", state.profileSelector)
            bundle.putBoolean(
                "COMS_SHOW_VERSION",
                state.showVersionAvailableAfterSplash
            )
            // isDetail false prunes non-home activities unless the caller is BFFHomeActivity, but
            // this activity is not finished directly.
            startActivity(
                clazz = ComsWebFTUActivity::class.java,
                bundle = bundle,
                isDetail = false
            )
        }

        is NavigationEvent.GoToLanding -> {
            // The null startFromLogin and startFromPanicMode leave those keys out of the bundle.
            startAndFinish(
                clazz = LocationAccessActivity::class.java,
                showVersionAvailableAfterSplash = state.showVersionAvailableAfterSplash,
                showLandingAfterSplash = state.showLandingAfterSplash,
                startFromLogin = null,
                startFromPanicMode = null,
                bundle = LocationAccessActivity.createBundle(
                    locationAccessDialogOrigin = LaunchState.APP_INIT,
                    locationAccessGoal = LocationAccessGoal.EPG,
                    profileSelector = state.profileSelector
                )
            )
        }

        is NavigationEvent.GoToJaldeVoMapSelection -> {
            startAndFinish(
                clazz = SolteDorActivity::class.java,
                startFromLogin = true,
                showVersionAvailableAfterSplash = state.showVersionAvailableAfterSplash,
                startFromPanicMode = state.startFromPanicMode,
                startNewTask = true,
                bundle = SolteDorActivity.createArgs(state.profileSelector)
            )
        }

    }
}

/**
 * The observer is registered before the coroutine asks the navigator for the home route, so the
 * resulting event reaches handleNavigationUiState; it is bound to this activity's lifecycle.
 */
fun PanicModeActivity.startHomeActivityFromPanic(
    showVersionUpdate: Boolean,
    profileSelector: ProfileSelector?
) {
    PayTvLog.d("startHomeFromPanic: $profileSelector")
    val navigator = getKoin().get<StartupNavigator>()
    navigator.navigationEvents().observe(this, LambdaObserver(this::handleNavigationUiState))
    getLifecycleScope().launch {
        navigator.goToHomeAfterPanic(
            showVersionAvailableAfterSplash = showVersionUpdate,
            profileSelector = profileSelector
        )
    }
}

/**
 * Tracks a reset-credentials analytics event for parental and purchase PINs. UNKNOWN tracks
 * nothing but still launches. With a null activity the event is still tracked and nothing is
 * launched.
 */
fun openResetPin(activity: Activity?, pinType: PinType) {
    val event = when (pinType) {
        PinType.UNKNOWN -> null
        PinType.PARENTALCONTROL -> "reset_PIN_parental"
        PinType.PURCHASECONTROL -> "reset_PIN_compra"
    }

    event?.let {
        ContextHolder.getInstance().get<AnalyticsGlobal>().track(AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.RESET_CREDENTIALS)
            .setCredentialReset(eventName = event)
            .build())
    }

    if (activity != null) {
        val intent = Intent(activity, ResetPinActivity::class.java)
        intent.putExtra("PIN_TYPE", pinType.value)
        // Plain platform launch: the caller stays, and no extra flags or pruning are applied.
        activity.startActivity(intent)
    }
}

/**
 * Observes before calling goToSplashOrReboot so that the event it produces reaches
 * handleNavigationUiState.
 */
fun AppCompatActivity.startInitFlow(isLogout: Boolean) {
    PayTvLog.d("startInitFlow(isLogout=$isLogout)")
    val navigator = getKoin().get<StartupNavigator>()
    navigator.navigationEvents().observe(this, LambdaObserver(this::handleNavigationUiState))
    navigator.goToSplashOrReboot(isLogout)
}
