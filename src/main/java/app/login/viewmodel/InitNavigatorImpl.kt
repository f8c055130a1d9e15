/*
 * Picks the next startup screen and publishes it as a one-shot event on LiveData. Each public go…
 * method either builds a fixed NavigationEvent or, for the suspend ones, walks an ordered chain of
 * checks and takes the first that applies: location access for the EPG, activate deep link, panic
 * mode, channel map first use, then whether a profile selector is present. Every path ends in
 * navigate, which wraps the event in a LiveEvent and posts it. goHome may also sync the EPG before
 * choosing. The only state held here is the MutableLiveData behind navigationEvents.
 */
package app.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.catalog2.DeepLinkParser
import app.epg.EPGRepository as EpgRepository
import app.format.LiveEvent
import genre.Genre
import app.location5.LocationGoalCheckUseCase
import app.security.isNotNull
import app.usecases.authentication.GetAuthenticationStateUseCase
import authentication.repository.SessionType
import com.melvero.mca.go.login.activities.LoginInAppWebActivity
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import jaldevo.usecase.IsChannelMapFTUOnAndNotAlreadyShownThisRunUseCase as IsChannelMapFtuPendingUseCase
import util.log.PayTvLog

/**
 * Feature flags arrive as lambdas rather than booleans, so each check reads the current value at
 * call time, not the value when this object was built. isEnabledLive is suspend, so shouldSyncEPG
 * and the callers above it must run in a coroutine.
 */
class InitNavigatorImpl(
    private val isLoginOidcEnabled: () -> Boolean,
    private val isInAppAutologinRegistrationEnabled: () -> Boolean,
    private val isEnabledLive: suspend () -> Boolean,
    private val isPanicModeEnabled: () -> Boolean,
    private val isLocationAccessibleOrIsOptionalUseCase: LocationGoalCheckUseCase,
    private val isChannelMapFTUOnUseCase: IsChannelMapFtuPendingUseCase,
    private val getSessionTypeUseCase: GetAuthenticationStateUseCase
) : StartupNavigator, KoinComponent {

    /**
     * Written only by navigate; observers get it read-only through navigationEvents, and the
     * LiveEvent wrapper marks each posted event as a single occurrence.
     */
    private val mutableNavigationEvents: MutableLiveData<LiveEvent<NavigationEvent>> = MutableLiveData()
    override fun navigationEvents(): LiveData<LiveEvent<NavigationEvent>> = mutableNavigationEvents

    /**
     * The EPG repository is resolved from Koin only when a sync is due, and this call suspends
     * until syncEPGSuspend returns, so any navigation that follows waits for the sync.
     */
    private suspend fun checkIfSyncEpg() {
        if (shouldSyncEPG()) {
            PayTvLog.info("SmartLifecycleObserverForActivity - updateEPGIfNeeded")
            val epgRepository = get<EpgRepository>()
            epgRepository.syncEPGSuspend()
        }
    }

    /**
     * Location comes first: if the EPG location goal fails, GoToLanding wins even with OIDC on.
     * Otherwise OIDC picks GoToPicturesReady and anything else picks GoToPicturesLoaded; in both,
     * showLandingAfterSplash is passed on as picturesLoaded.
     */
    override suspend fun goToLandingAfterSplash(
        showLandingAfterSplash: Boolean,
        showVersionAvailableAfterSplash: Boolean
    ) {
        PayTvLog.info("InitActivityViewModel- goToLandingAfterSplash")
        val navigationEvents = when {
            !isLocationAccessibleOrIsOptionalUseCase.checkGoal(LocationAccessGoal.EPG) -> {
                NavigationEvent.GoToLanding(
                    showVersionAvailableAfterSplash = showVersionAvailableAfterSplash,
                    showLandingAfterSplash = showLandingAfterSplash
                )
            }
            isLoginOidcEnabled() -> NavigationEvent.GoToPicturesReady(
                picturesLoaded = showLandingAfterSplash,
                showVersionAvailableAfterSplash = showVersionAvailableAfterSplash
            )
            else -> NavigationEvent.GoToPicturesLoaded(
                picturesLoaded = showLandingAfterSplash,
                showVersionAvailableAfterSplash = showVersionAvailableAfterSplash
            )
        }
        navigate(navigationEvents)
    }

    override suspend fun goHome(
        showVersionAvailableAfterSplash: Boolean,
        profileSelector: ProfileSelector?,
        brandBackgroundTransitionAlreadyDone: Boolean,
        successfulChannelMapFtuSelection: Boolean,
        block: (() -> Unit)?
    ) {
        PayTvLog.info("InitActivityViewModel- goHome- profileSelector: $profileSelector")
        // A non-null block replaces the whole method: it runs, and then there is no EPG sync and
        // no navigation event at all.
        block?.let {
            it()
            return
        }
        // Sync runs before the state is chosen, so for example with live on and panic off the
        // event is posted only after the EPG sync finishes.
        checkIfSyncEpg()
        val nextState = getChallengeCodeDeeplinkOrPanicOrProfileOrHomeState(
            showVersionAvailableAfterSplash,
            profileSelector,
            brandBackgroundTransitionAlreadyDone,
            successfulChannelMapFtuSelection
        )
        navigate(nextState)
    }

    override suspend fun goToHomeAfterPanic(
        showVersionAvailableAfterSplash: Boolean,
        profileSelector: ProfileSelector?,
        successfulChannelMapFtuSelection: Boolean
    ) {
        // This skips the location, activate-path and panic checks. Every event it builds is marked
        // startFromPanicMode = true.
        navigate(getHomeOrProfileStateAfterPanic(showVersionAvailableAfterSplash, profileSelector, successfulChannelMapFtuSelection))
    }

    override fun goToSplashOrReboot(reboot: Boolean) {
        PayTvLog.info("InitActivityViewModel- goToSplashOrReboot: $reboot")
        // reboot true posts GoToSplashReboot, false posts GoToSplash; the when yields the object
        // and let hands it to navigate.
        when(reboot) {
            true -> {
                NavigationEvent.GoToSplashReboot
            }
            false -> {
                NavigationEvent.GoToSplash
            }
        }.let {
            navigate(it)
        }
    }

    override fun goToRegistration(registrationUrl: String, operation: LoginInAppWebActivity.LoginOperation) {
        PayTvLog.info("InitActivityViewModel- goToRegistration: $operation")
        // With in-app registration on, registrationUrl is not used: the in-app web event carries
        // only the operation and a null url. With it off, the url opens through GoToUrl.
        if (isInAppAutologinRegistrationEnabled()) {
            navigate(NavigationEvent.GoToInAppWeb(operation, null))
        } else {
            navigate(NavigationEvent.GoToUrl(registrationUrl))
        }
    }

    override fun goToD2P(showVersionAvailableAfterSplash: Boolean) {
        PayTvLog.info("InitActivityViewModel- goToD2P")
        // The D2P entry point maps directly to GoToVersionAvailable, carrying only the version
        // flag.
        navigate(NavigationEvent.GoToVersionAvailable(showVersionAvailableAfterSplash))
    }

    override fun goToInAppWeb(url: String, operation: LoginInAppWebActivity.LoginOperation) {
        PayTvLog.info("InitActivityViewModel- goToInAppWeb: operation $operation")
        navigate(NavigationEvent.GoToInAppWeb(operation, url))
    }

    override suspend fun goToLandingScreen(
        showVersionAvailableAfterSplash: Boolean,
        profileSelector: ProfileSelector?,
        showLandingAfterSplash: Boolean
    ) {
        PayTvLog.info("InitActivityViewModel- goToLandingScreen")
        PayTvLog.info("Info on an exception while calling GetSessionTypeParam ${getSessionTypeUseCase()}")
        // Only SessionType.UserSession goes to goHome, with just the version flag and profile
        // selector; every other session type goes to the landing flow, which is the only branch
        // that uses showLandingAfterSplash.
        when(getSessionTypeUseCase()) {
            SessionType.UserSession -> {
                goHome(showVersionAvailableAfterSplash, profileSelector)
            }
            else -> { goToLandingAfterSplash(showLandingAfterSplash, showVersionAvailableAfterSplash) }
        }
    }

    override suspend fun goToProfileSelector(
        showVersionAvailableAfterSplash: Boolean,
        profileSelector: ProfileSelector?
    ) {
        PayTvLog.info("InitActivityViewModel- goToHomeAfterChallengeCode")
        // Runs the same check chain as goHome but skips the EPG sync and the block hook, and
        // leaves the brand-transition and channel-map flags at their false defaults.
        navigate(getChallengeCodeDeeplinkOrPanicOrProfileOrHomeState(showVersionAvailableAfterSplash, profileSelector))
    }

    override fun goToComsWeb(
        url: String,
        showVersionAvailableAfterSplash: Boolean,
        profileSelector: ProfileSelector?
    ) {
        // Unlike goToUrl, this event keeps the version flag and profile selector alongside the
        // url.
        navigate(NavigationEvent.GoToUrlWithProfile(url, showVersionAvailableAfterSplash, profileSelector))
    }

    override fun goToUrl(url: String) {
        PayTvLog.info("InitActivityViewModel- goToUrl: $url")
        navigate(NavigationEvent.GoToUrl(url))
    }

    override fun goToGenre(timestamp: Long, genre: Genre) {
        // GoToGenre takes the genre first and the timestamp second, the reverse of this method's
        // parameters.
        navigate(NavigationEvent.GoToGenre(genre, timestamp))
    }

    override fun goToLoginScreen() {
        PayTvLog.info("InitActivityViewModel- goToLoginScreen: ")
        // This is the same event as the OIDC branch of goToLandingAfterSplash, with both splash
        // flags off.
        navigate(NavigationEvent.GoToPicturesReady(false, false))
    }

    /**
     * Order decides the result. Example: location OK, not an activate path, panic mode on:
     * GoToAppVersion is returned even when a profileSelector is present, and the channel map check
     * is never reached.
     */
    private suspend fun getChallengeCodeDeeplinkOrPanicOrProfileOrHomeState(
        showVersionAvailableAfterSplash: Boolean,
        profileSelector: ProfileSelector?,
        brandBackgroundTransitionAlreadyDone: Boolean = false,
        successfulChannelMapFtuSelection: Boolean = false
    ): NavigationEvent {
        return if (!isLocationAccessibleOrIsOptionalUseCase.checkGoal(LocationAccessGoal.EPG)) {
            PayTvLog.info("InitActivityViewModel- GoToLanding")
            NavigationEvent.GoToLanding(
                showVersionAvailableAfterSplash = showVersionAvailableAfterSplash,
                profileSelector = profileSelector
            )
        } else if (DeepLinkParser.isActivatePath()) {
            PayTvLog.info("InitActivityViewModel- GoToSelectedProfile")
            NavigationEvent.GoToSelectedProfile(showVersionAvailableAfterSplash, profileSelector)
        } else if (isPanicModeEnabled()) {
            PayTvLog.info("InitActivityViewModel- GoToAppVersion")
            NavigationEvent.GoToAppVersion(showVersionAvailableAfterSplash)
        } else if (isChannelMapFTUOnUseCase()) {
            PayTvLog.info("Initializer- GoToJaldeVoMapSelection")
            NavigationEvent.GoToJaldeVoMapSelection(
                showVersionAvailableAfterSplash,
                profileSelector,
                startFromPanicMode = false
            )
        } else if (profileSelector.isNotNull()) {
            PayTvLog.info("Initializer- GoToProfileSelector")
            NavigationEvent.GoToProfileSelector(
                showVersionAvailableAfterSplash = showVersionAvailableAfterSplash,
                profileSelector = profileSelector,
                startFromPanicMode = false,
                brandBackgroundTransitionAlreadyDone = brandBackgroundTransitionAlreadyDone,
                successfulChannelMapFtuSelection = successfulChannelMapFtuSelection
            )
        } else {
            PayTvLog.info("Initializer- GoToHome")
            NavigationEvent.GoToHome(
                showVersionAvailableAfterSplash = showVersionAvailableAfterSplash,
                startFromPanicMode = false,
                brandBackgroundTransitionAlreadyDone = brandBackgroundTransitionAlreadyDone,
                successfulChannelMapFtuSelection = successfulChannelMapFtuSelection
            )
        }
    }

    /**
     * Same tail as the main chain, but every event is marked startFromPanicMode = true and
     * brandBackgroundTransitionAlreadyDone is not passed.
     */
    private suspend fun getHomeOrProfileStateAfterPanic(
        showVersionAvailableAfterSplash: Boolean,
        profileSelector: ProfileSelector?,
        successfulChannelMapFtuSelection: Boolean
    ): NavigationEvent {
        PayTvLog.info("InitActivityViewModel- getHomeOrProfileStateAfterPanic")
        return if (isChannelMapFTUOnUseCase()) {
            NavigationEvent.GoToJaldeVoMapSelection(
                showVersionAvailableAfterSplash,
                profileSelector,
                startFromPanicMode = true
            )
        } else if (profileSelector.isNotNull()) {
            NavigationEvent.GoToProfileSelector(
                showVersionAvailableAfterSplash = showVersionAvailableAfterSplash,
                profileSelector = profileSelector,
                startFromPanicMode = true,
                successfulChannelMapFtuSelection = successfulChannelMapFtuSelection
            )
        } else {
            NavigationEvent.GoToHome(
                showVersionAvailableAfterSplash = showVersionAvailableAfterSplash,
                startFromPanicMode = true,
                successfulChannelMapFtuSelection = successfulChannelMapFtuSelection
            )
        }
    }

    // The EPG is only synced while live is enabled and panic mode is off
    private suspend fun shouldSyncEPG(): Boolean {
        return isEnabledLive() && !isPanicModeEnabled()
    }

    private fun navigate(event: NavigationEvent) {
        // Only the event's class name is logged, not its fields.
        PayTvLog.info("InitActivityViewModel- navigate: ${event.javaClass.simpleName}")
        // postValue may be called from any thread and delivers on the main thread later; if
        // several values are posted before delivery, observers get only the last one.
        mutableNavigationEvents.postValue(LiveEvent(event))
    }
}
