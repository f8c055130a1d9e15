package soltedor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.format.LiveEvent
import app.login.viewmodel.NavigationEvent
import app.login.viewmodel.NavigationEventSource
import app.login.viewmodel.StartupNavigator
import app.jaldevo.JaldeVoDisplay
import app.jaldevo.JaldeVoState
import app.result.Result
import app.usecase.user.SetUserPreferenceUseCase
import app.channels.mapping.toChannelModels
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.androidx.scope.ScopeViewModel
import jaldevo.usecase.GetJaldeVoMapUseCase
import jaldevo.usecase.ResetInitChecksUseCase
import jaldevo.usecase.SetDefaultJaldeVoUseCase

/**
 * ViewModel for the Regional Channel Selector screen.
 *
 * - Loads the regional channel map when the UI state starts being collected.
 * - Allows the user to select a channel.
 * - Saves the selection via [SetDefaultJaldeVoUseCase] and marks the FTU as shown
 *   via [SetUserPreferenceUseCase].
 * - Navigates to the correct destination after the save or skip action.
 */
internal class SolteDorViewModel(
    private val getJaldeVoMapUseCase: GetJaldeVoMapUseCase,
    private val setDefaultJaldeVoUseCase: SetDefaultJaldeVoUseCase,
    private val setUserPreferenceUseCase: SetUserPreferenceUseCase,
    private val setChannelMapFTUAlreadyShownThisRunUseCase: ResetInitChecksUseCase,
    private val navigator: StartupNavigator,
    private val navigationProfileSelector: ProfileSelector?,
    private val navigationShowVersionAvailableAfterSplash: Boolean,
    private val navigationShowAfterPanic: Boolean,
) : ScopeViewModel(), NavigationEventSource {

    // ── UI State ─────────────────────────────────────────────────────────────

    private val _uiState = MutableStateFlow<JaldeVoState>(JaldeVoState.LoadingState)

    /**
     * onStart runs each time upstream collection starts. With WhileSubscribed(5_000), once there
     * have been no collectors for 5 seconds, a later collector triggers a fresh load, which
     * replaces any current selection.
     */
    val uiState: StateFlow<JaldeVoState> = _uiState
        .onStart { loadRegionalChannels() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = JaldeVoState.LoadingState,
        )

    // ── Internal operations ───────────────────────────────────────────────────

    private fun loadRegionalChannels() {
        viewModelScope.launch {
            when (val result = getJaldeVoMapUseCase()) {
                is Result.Success -> {
                    // Each successful load builds a new IdleState with no channel selected.
                    _uiState.update {
                        JaldeVoState.IdleState(
                            channels = result.data.toChannelModels(),
                            selectedChannel = null,
                        )
                    }
                }
                is Result.Failure -> {
                    // From ErrorState, selectChannel, saveSelection and skipSelection all do
                    // nothing until dismissError is called.
                    _uiState.update { JaldeVoState.ErrorState }
                }
            }
        }
    }

    /**
     * Marks the channel map FTU as shown for this run and navigates to the
     * correct destination, either home after panic or the regular home.
     */
    private suspend fun applyFtuNavigation(successfulChannelMapFtuSelection: Boolean) {
        // The per-run check is marked before either navigation call.
        setChannelMapFTUAlreadyShownThisRunUseCase.resetInitChecks()
        if (navigationShowAfterPanic) {
            navigator.goToHomeAfterPanic(
                showVersionAvailableAfterSplash = navigationShowVersionAvailableAfterSplash,
                profileSelector = navigationProfileSelector,
                successfulChannelMapFtuSelection = successfulChannelMapFtuSelection,
            )
        } else {
            // Only this branch passes brandBackgroundTransitionAlreadyDone = true.
            navigator.goHome(
                showVersionAvailableAfterSplash = navigationShowVersionAvailableAfterSplash,
                profileSelector = navigationProfileSelector,
                brandBackgroundTransitionAlreadyDone = true,
                successfulChannelMapFtuSelection = successfulChannelMapFtuSelection,
            )
        }
    }

    /** Sets the [UserPreference.RegionalChannelsFTU] preference to false. */
    private suspend fun updateUserPreference() = setUserPreferenceUseCase.setUserPreference(
        userPreference = UserPreference.RegionalChannelsFTU(false),
        isGlobal = true,
    )

    // ── Public action handlers ────────────────────────────────────────────────

    /** Selects a channel while the channel list is shown. */
    fun selectChannel(channel: JaldeVoDisplay) {
        // Selection is ignored while loading or in error, and the update is atomic against
        // concurrent state changes.
        _uiState.update { current ->
            if (current is JaldeVoState.IdleState) {
                current.copy(selectedChannel = channel)
            } else {
                current
            }
        }
    }

    /**
     * Saves the selected channel as the default via [SetDefaultJaldeVoUseCase]
     * and marks the FTU as shown. Navigates to the correct destination on success.
     */
    fun saveSelection() {
        val currentState = _uiState.value
        if (currentState !is JaldeVoState.IdleState) return
        // Without a selected channel, save is a no-op and the list stays shown.
        val channel = currentState.selectedChannel ?: return
        viewModelScope.launch {
            // viewModelScope dispatches on Main.immediate, so a call from the main thread sets
            // Loading before this function returns. A repeated tap then fails the Idle check above
            // and does nothing.
            _uiState.update { JaldeVoState.LoadingState }
            when (val result = setDefaultJaldeVoUseCase(channel.pid)) {
                is Result.Success -> {
                    // The preference is written before navigating. Its returned value is not
                    // inspected, so navigation follows either way.
                    updateUserPreference()
                    applyFtuNavigation(successfulChannelMapFtuSelection = true)
                }
                is Result.Failure -> {
                    // A failed save moves to ErrorState rather than back to Idle, so the chosen
                    // channel is dropped. The only way on is dismissError.
                    _uiState.update { JaldeVoState.ErrorState }
                }
            }
        }
    }

    /**
     * Skips the regional channel selection and marks the FTU as shown without
     * saving a channel, then navigates on.
     */
    fun skipSelection() {
        val currentState = _uiState.value
        if (currentState !is JaldeVoState.IdleState) return
        viewModelScope.launch {
            updateUserPreference()
            applyFtuNavigation(successfulChannelMapFtuSelection = false)
        }
    }

    /**
     * Dismisses the error and proceeds with the FTU navigation without saving.
     */
    fun dismissError() {
        // This runs in any state, and unlike skip it does not write the RegionalChannelsFTU
        // preference. Only the per-run check is marked, and navigation reports no successful
        // selection.
        viewModelScope.launch {
            applyFtuNavigation(successfulChannelMapFtuSelection = false)
        }
    }

    // ── NavigationEventSource ─────────────────────────────────────────────────

    override fun navigationEvents(): LiveData<app.format.LiveEvent<NavigationEvent>> =
        navigator.navigationEvents()
}
