/*
 * Defines the closed set of destinations the startup flow can request, and each subclass carries
 * the flags and data its target screen needs. Values reach observers through
 * NavigationEventSource, wrapped in LiveEvent, so a `when` over NavigationEvent can be exhaustive
 * without an else branch. Most subclasses carry showVersionAvailableAfterSplash, so that flag
 * travels with whichever destination is chosen.
 */
package app.login.viewmodel

import genre.Genre
import com.melvero.mca.go.login.activities.LoginInAppWebActivity
import com.melvero.mca.gvpclient.model.app.ProfileSelector

/**
 * Class to represent different navigation events during the startup process.
 */
sealed class NavigationEvent {
    class GoToUrl(val url: String) : NavigationEvent()
    class GoToInAppWeb(val operation: LoginInAppWebActivity.LoginOperation, val url: String?) : NavigationEvent()
    /**
     * Data objects give a readable toString and are equal only to themselves; the two splash
     * targets differ only by type.
     */
    data object GoToSplash : NavigationEvent()
    data object GoToSplashReboot : NavigationEvent()
    class GoToHome(
        val showVersionAvailableAfterSplash: Boolean,
        val startFromPanicMode: Boolean,
        val brandBackgroundTransitionAlreadyDone: Boolean = false,
        val successfulChannelMapFtuSelection: Boolean = false
    ) : NavigationEvent()

    class GoToSelectedProfile(
        val showVersionAvailableAfterSplash: Boolean,
        val profileSelector: ProfileSelector?
    ) : NavigationEvent()

    /**
     * As a data class it compares by value, so two requests with equal fields are equal, unlike
     * the plain classes here, which compare by identity.
     */
    data class GoToProfileSelector(
        val showVersionAvailableAfterSplash: Boolean,
        val profileSelector: ProfileSelector?,
        val startFromPanicMode: Boolean,
        val brandBackgroundTransitionAlreadyDone: Boolean = false,
        val successfulChannelMapFtuSelection: Boolean = false
    ) : NavigationEvent()

    class GoToPicturesReady(
        val picturesLoaded: Boolean,
        val showVersionAvailableAfterSplash: Boolean,
    ) : NavigationEvent()

    class GoToPicturesLoaded(
        val picturesLoaded: Boolean,
        val showVersionAvailableAfterSplash: Boolean,
    ) : NavigationEvent()

    class GoToVersionAvailable(
        val showVersionAvailableAfterSplash: Boolean
    ) : NavigationEvent()

    class GoToAppVersion(
        val showVersionAvailableAfterSplash: Boolean,
    ) : NavigationEvent()

    class GoToUrlWithProfile(
        val url: String,
        val showVersionAvailableAfterSplash: Boolean,
        val profileSelector: ProfileSelector?
    ) : NavigationEvent()

    data class GoToJaldeVoMapSelection(
        val showVersionAvailableAfterSplash: Boolean,
        val profileSelector: ProfileSelector?,
        val startFromPanicMode: Boolean
    ) : NavigationEvent()

    class GoToLanding(
        val showVersionAvailableAfterSplash: Boolean,
        val showLandingAfterSplash: Boolean = false,
        val profileSelector: ProfileSelector? = null
    ) : NavigationEvent()

    /**
     * Because this is a plain class, each instance is distinct even for the same genre and
     * timestamp.
     */
    class GoToGenre(val genre: Genre, val timestamp: Long) : NavigationEvent()
}
