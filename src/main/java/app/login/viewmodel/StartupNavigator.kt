/*
 * Declares the navigation actions the startup flow can take, and inherits navigationEvents() so
 * the same implementer also exposes the resulting events to observers. The actions for the
 * landing, home and profile-selector targets are suspend functions and need a coroutine. The
 * splash, web, URL, registration and genre actions are plain calls.
 */
package app.login.viewmodel

import genre.Genre
import com.melvero.mca.go.login.activities.LoginInAppWebActivity
import com.melvero.mca.gvpclient.model.app.ProfileSelector

/**
 * Interface used to handle the navigation events during the startup process.
 */
interface StartupNavigator : NavigationEventSource {

    suspend fun goToLandingAfterSplash(
        showLandingAfterSplash: Boolean,
        showVersionAvailableAfterSplash: Boolean
    )

    /**
     * Every parameter has a default, so goHome() with no arguments is valid; block is optional and
     * nullable.
     */
    suspend fun goHome(
        showVersionAvailableAfterSplash: Boolean = false,
        profileSelector: ProfileSelector? = null,
        brandBackgroundTransitionAlreadyDone: Boolean = false,
        successfulChannelMapFtuSelection: Boolean = false,
        block: (() -> Unit)? = null
    )

    suspend fun goToHomeAfterPanic(
        showVersionAvailableAfterSplash: Boolean,
        profileSelector: ProfileSelector?,
        successfulChannelMapFtuSelection: Boolean = false
    )

    /**
     * Serves as a single entry point for both splash targets, chosen by the reboot flag.
     */
    fun goToSplashOrReboot(reboot: Boolean)

    fun goToRegistration(registrationUrl: String, operation: LoginInAppWebActivity.LoginOperation)
    fun goToD2P(showVersionAvailableAfterSplash: Boolean = false)
    fun goToInAppWeb(url: String, operation: LoginInAppWebActivity.LoginOperation)
    fun goToComsWeb(url: String, showVersionAvailableAfterSplash: Boolean = false, profileSelector: ProfileSelector? = null)
    fun goToUrl(url: String)
    fun goToGenre(timestamp: Long, genre: Genre)

    /* go to login screen */
    fun goToLoginScreen()

    /* go to profile selector */
    suspend fun goToProfileSelector(showVersionAvailableAfterSplash: Boolean, profileSelector: ProfileSelector?)

    /* go to landing screen */
    suspend fun goToLandingScreen(
        showVersionAvailableAfterSplash: Boolean,
        profileSelector: ProfileSelector?,
        showLandingAfterSplash: Boolean
    )

}
