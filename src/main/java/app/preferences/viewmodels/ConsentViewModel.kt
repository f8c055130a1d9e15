/*
 * Drives the consent screen's startup flow through one state flow that tells the screen which
 * consent view to show. The screen resets the state to None after handling each one. On creation,
 * the view model can first show the Consents row and wait for that reset, then decide whether the
 * Usercentrics dialog is shown or hidden. The click handlers either fetch a Coms URL or switch to
 * an info view. Consents chosen by the user are applied, and notification token registration and
 * Swrve setup then follow whether the Swrve template has consent.
 */
package app.preferences.viewmodels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import app.channel3.hasConsent
import app.channel3.shouldInitUserCentrics
import app.format.LiveEvent
import app.login.viewmodel.NavigationEvent
import app.login.viewmodel.NavigationEventSource
import app.login.viewmodel.StartupNavigator
import app.login2.ComsContentUseCase
import app.swrve.SwrveManager
import app.usecase.user.GetUserRightsUseCase
import app.viewmodel2.BaseViewModel
import app.result.Result
import com.usercentrics.sdk.UsercentricsServiceConsent
import consent.ConsentHandler
import consent.CheckFastConsentsAndUpdateTimestampUseCase as FastConsentsTimestampUpdater
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import notifications.register.NotificationRegisterDelegate
import user.usecases.GetLocalUserUseCase
import usercentrics.ui.UsercentricsEntry
import util.log.PayTvLog

internal class ConsentViewModel(
    private val navigator: StartupNavigator,
    private val isComsMfeEnabled: () -> Boolean,
    private val getComsUrlAndCheckConsentsFtuUseCase: ComsContentUseCase,
    private val userCentricsTemplateId: () -> String,
    private val isUserCentricsEnabled: () -> Boolean,
    private val applyUserCentricsConsents: ConsentHandler,
    private val checkFastConsentsAndUpdateTimestampUseCase: FastConsentsTimestampUpdater,
    private val swrveTemplateId: () -> String,
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val getUserRightsUseCase: GetUserRightsUseCase,
    private val swrveManager: SwrveManager,
    private val notificationRegisterDelegate: NotificationRegisterDelegate,
) : BaseViewModel(), DefaultLifecycleObserver, NavigationEventSource {

    /**
     * Starts at None. Because StateFlow drops a value equal to the current one, setting the same
     * state twice in a row reaches collectors only once.
     */
    private val uiStateFlow: MutableStateFlow<UiState> = MutableStateFlow(UiState.None)
    val state: StateFlow<UiState> = uiStateFlow

    sealed class UiState {
        data object ComsError : UiState()
        data class ComsScreen(val url: String) : UiState()
        data object Consents : UiState()
        data object HideUserCentrics : UiState()
        data object None : UiState()
        data object ShowUserCentrics : UiState()
        data object Transparency : UiState()
        data object Impressium : UiState()
        data object MinorProtection : UiState()
        data object PrivacyPolicies : UiState()
        data object SwrveConsents : UiState()
        data object UserCentrics : UiState()
    }

    init {
        launch {
            // The screen handles one state at a time and then sets None: the consents row is set up
            // before the Usercentrics state below takes the state's place.
            if (isComsMfeEnabled()) {
                uiStateFlow.value = UiState.Consents
                // Suspends until the screen calls showNone. When Coms MFE is disabled there is no
                // wait, and the Usercentrics decision runs at once.
                uiStateFlow.first { it == UiState.None }
            }
            if (shouldInitUserCentrics(isUserCentricsEnabled())) {
                // If Usercentrics reports that consent need not be collected, the state is left
                // unchanged. No dialog is requested in that case, and no hide is sent either.
                UsercentricsEntry.fetchReadyStatus(
                    onSuccess = {
                        if (it.shouldCollectConsent) {
                            uiStateFlow.value = UiState.ShowUserCentrics
                        }
                    },
                    onFailure = {
                        PayTvLog.w { "Usercentrics init error: ${it.message}" }
                        uiStateFlow.value = UiState.HideUserCentrics
                    }
                )
            } else {
                // Not initialising Usercentrics gets the same screen outcome as an init failure.
                uiStateFlow.value = UiState.HideUserCentrics
            }
        }
    }

    /**
     * Navigation is delegated entirely to the startup navigator.
     */
    override fun navigationEvents(): LiveData<LiveEvent<NavigationEvent>> = navigator.navigationEvents()

    /**
     * Besides resetting the screen, this is the value the init block waits for before moving past
     * the Consents row.
     */
    fun showNone() {
        uiStateFlow.value = UiState.None
    }

    fun showUserCentrics() {
        uiStateFlow.value = UiState.UserCentrics
    }

    fun showTransparency() {
        uiStateFlow.value = UiState.Transparency
    }

    fun showImpressium() {
        uiStateFlow.value = UiState.Impressium
    }

    fun showPrivacyPolicies() {
        uiStateFlow.value = UiState.PrivacyPolicies
    }

    fun showMinorProtection() {
        uiStateFlow.value = UiState.MinorProtection
    }

    /**
     * Only called by onConsentsClicked when fetching the Coms content fails.
     */
    private fun setComsError() {
        uiStateFlow.value = UiState.ComsError
    }

    fun onConsentsClicked() {
        launch {
            // Clicks do nothing while Coms MFE is disabled.
            if (!isComsMfeEnabled()) return@launch
            val hasConsent = UsercentricsEntry.instance.hasConsent(
                isUserCentricsEnabled(), userCentricsTemplateId()
            )
            PayTvLog.d { "Coms clicked: ${isUserCentricsEnabled()} ${userCentricsTemplateId()}" }
            // A success without redirectComs leaves the state untouched, so no screen opens.
            when (val response = getComsUrlAndCheckConsentsFtuUseCase.fetchComsContent(hasConsent, true)) {
                is Result.Success -> {
                    PayTvLog.d { "onConsentsClicked: success -> ${response.value}" }
                    with(response.value) {
                        if (redirectComs) {
                            uiStateFlow.value = UiState.ComsScreen(comsUrl)
                        }
                    }
                }

                is Result.Failure -> {
                    PayTvLog.w { "onConsentsClicked: fetchComsContent: ${response.value.message}" }
                    setComsError()
                }
            }
        }
    }

    fun onConsentsSelectedByUser(consents: List<UsercentricsServiceConsent>) {
        launch {
            // The timestamp check runs before the consents are handed to the handler, and both run
            // even when no local user exists.
            checkFastConsentsAndUpdateTimestampUseCase()
            applyUserCentricsConsents.handleConsents(consents)
            // Without a local user, nothing further happens: the token is neither registered nor
            // cleared, and Swrve is not touched.
            val user = getLocalUserUseCase.fetchUser() ?: return@launch
            // Checks consent for the Swrve template, not the Usercentrics template used by
            // onConsentsClicked.
            if (UsercentricsEntry.instance.hasConsent(isUserCentricsEnabled(), swrveTemplateId())) {
                notificationRegisterDelegate.registerCurrentToken()
                // Missing user rights are passed to Swrve as an empty list.
                val userRights = getUserRightsUseCase.getUserRights() ?: emptyList()
                swrveManager.onUserRightsUpdated(user, userRights)
                uiStateFlow.value = UiState.SwrveConsents
                // Resetting straight after SwrveConsents means a collector that does not resume
                // between the two assignments sees only None.
                showNone()
            } else {
                // Without Swrve consent, the push token is cleared before a Swrve session is
                // started.
                notificationRegisterDelegate.clearToken()
                swrveManager.startSession()
            }
        }
    }
}
