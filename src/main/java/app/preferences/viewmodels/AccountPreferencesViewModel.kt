/*
 * Builds the account screen's state and exposes it as one StateFlow: the local user and whether
 * the home zone section is visible. On creation, two separate coroutines load these values in the
 * injected scope, so they may finish in either order. Each write copies the current state, so one
 * load keeps the other's field. PIN dialog behaviour is delegated to the injected
 * PinDialogParentDelegate.
 */
package app.preferences.viewmodels

import app.viewmodel2.BaseViewModel
import dolby.DolbyDigitalPlusAvailability
import homezone2.HomeZoneSelectedUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import pin.state.PinDialogParentDelegate
import user.usecases.GetLocalUserUseCase
import util.log.PayTvLog

class AccountPreferencesViewModel(
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val getHomeZoneMustBeCheckedUseCase: HomeZoneSelectedUseCase,
    private val pinDialogFragmentParentViewModelDelegate: PinDialogParentDelegate,
    val isPaymentEnabled: () -> Boolean,
    val urlPaymentMethod: () -> String,
    val isDeviceManagementFromMenuEnabled: () -> Boolean,
    val dolbyDigitalPlusCanBeActivatedUseCase: DolbyDigitalPlusAvailability,
    coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope = coroutineScope),
    PinDialogParentDelegate by pinDialogFragmentParentViewModelDelegate {

    private var _uiState = MutableStateFlow<UserAccountPreferencesUiState>(UserAccountPreferencesUiState())
    val uiStateFlow: StateFlow<UserAccountPreferencesUiState> = _uiState.asStateFlow()

    init {
        updateUser()
        updateHomeZoneSectionVisibility()
    }

    private suspend fun getHomeZoneSectionMustBeVisible() {
        PayTvLog.e("loading home zone option")
        // The section is visible exactly when a home zone is selected.
        _uiState.value = _uiState.value.copy(
            homeZoneSectionMustBeVisible = getHomeZoneMustBeCheckedUseCase.isHomeZoneSelected()
        )
    }

    private suspend fun getUser() {
        PayTvLog.e("fetching user data")
        val user = getLocalUserUseCase.fetchUser()
        // A null result from fetchUser is stored as well, which clears any earlier user.
        _uiState.value = _uiState.value.copy(user = user)
    }

    private fun updateHomeZoneSectionVisibility() {
        PayTvLog.e("Loading home zone section")
        launch { getHomeZoneSectionMustBeVisible() }
    }

    /**
     * Public, so callers can reload the user after the initial load; each call starts a new
     * coroutine.
     */
    fun updateUser() {
        PayTvLog.e("Loading user data")
        launch { getUser() }
    }
}
