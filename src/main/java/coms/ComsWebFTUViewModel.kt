/*
 * Adds a first-time-use consent flow with startup navigation on top of the base web view model's
 * message handling and state. Accepting stores the consent preference, then navigates home. A
 * payload error raises the back-alert flag in the shared state. Confirming that error resets the
 * init checks and restarts through the splash. Navigation events come straight from the injected
 * StartupNavigator.
 */
package coms

import androidx.lifecycle.LiveData
import app.format.LiveEvent
import app.login.viewmodel.NavigationEvent
import app.login.viewmodel.NavigationEventSource
import app.login.viewmodel.StartupNavigator
import app.usecase.user.SetUserPreferenceUseCase
import app.session3.ResetInitChecksUseCase
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class ComsWebFTUViewModel(
    url: String,
    isFromSettings: Boolean,
    private val profileSelector: ProfileSelector?,
    private val showVersion: Boolean,
    private val navigator: StartupNavigator,
    private val setUserPreferenceUseCase: SetUserPreferenceUseCase,
    private val logoutSessionUseCase: ResetInitChecksUseCase,
    coroutineScope: CoroutineScope,
) : ComsWebViewModel(
    url = url,
    isFromSettings = isFromSettings,
    coroutineScope = coroutineScope,
), NavigationEventSource {

    override fun navigationEvents(): LiveData<LiveEvent<NavigationEvent>> = navigator.navigationEvents()

    /**
     * Undoes showPayloadError; both write the same showBackAlert flag.
     */
    fun clearState() = mutableState.update { it.copy(showBackAlert = false) }

    /**
     * Steps run in order inside one launch: the ConsentsFTU preference is written, then goHome
     * uses the constructor's showVersion and profileSelector, and onFinish runs last.
     */
    fun onAcceptClick(onFinish: () -> Unit) {
        launch {
            setUserPreferenceUseCase.setUserPreference(
                userPreference = UserPreference.ConsentsFTU(value = false),
            )
            navigator.goHome(
                showVersionAvailableAfterSplash = showVersion,
                profileSelector = profileSelector,
            )
            onFinish()
        }
    }

    fun showPayloadError() {
        mutableState.update { it.copy(showBackAlert = true) }
    }

    /**
     * Unlike onAcceptClick, onFinish runs before navigation here, right after the init checks are
     * reset; reboot = true is passed to the splash navigation.
     */
    fun payloadErrorOkClicked(onFinish: () -> Unit) {
        launch {
            logoutSessionUseCase()
            onFinish()
            navigator.goToSplashOrReboot(reboot = true)
        }
    }
}
