/*
 * Turns a combined stream of home-zone result and location-access state into one HomeZoneUiState
 * for the preferences screen, exposed read-only through uiStateFlow. The init block collects that
 * stream and picks a state per HomeZoneResult from location access, Wi-Fi and the lock window,
 * with resolveUiState and outOfHomeState building the shared fallbacks. onUpdateHomeZone clears
 * the result flags, then runs a one-off load whose outcome merges into the same state. Every write
 * copies the current value, so fields a branch does not set carry over.
 */
package app.preferences.viewmodels

import app.viewmodel2.BaseViewModel
import app.homezone3.HomeZoneAndLocationAccessUseCase
import app.location4.LocationRepository.LocationPermissionCheck.FineLocationPermissionCheck
import app.network.ConnectionType
import app.result.Result
import com.melvero.mca.gvpclient.model.type.HomeZoneResult
import homezone2.HomeZoneStateUseCase
import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import util.log.PayTvLog

/** The prefix of this view model's log lines. */
private const val DEBUG_HOME_ZONE_VIEW_MODEL = "HomeZonePreferenceViewModel:"

internal class HomeZonePreferenceViewModel(
    private val homeZoneLockWindow: () -> Int,
    private val getHomeZoneAndLocationAccessStateUseCase: HomeZoneAndLocationAccessUseCase,
    private val updateHomeZoneUseCase: HomeZoneStateUseCase,
) : BaseViewModel() {

    private val _uiState = MutableStateFlow(HomeZoneUiState())
    val uiStateFlow: StateFlow<HomeZoneUiState> = _uiState.asStateFlow()

    init {
        launch {
            // Each emission rebuilds the location-status flags, so the screen follows the latest
            // combined state rather than past ones.
            getHomeZoneAndLocationAccessStateUseCase.homeZoneAndLocationAccessState.collect { combinedState ->
                PayTvLog.d("$DEBUG_HOME_ZONE_VIEW_MODEL combinedState = $combinedState")

                // Access counts as pending only when the user is not at home and either the
                // location setting is off or fine-location permission is missing; at home it is
                // false.
                val locationAccessPending = combinedState.homeZone.result != HomeZoneResult.AT_HOME &&
                        (
                                !combinedState.locationAccessState.settingLocationEnabled ||
                                        combinedState.locationAccessState.permission != FineLocationPermissionCheck
                                )

                // A null connectionData counts as not on Wi-Fi.
                val isWifiConnected = combinedState.homeZone.connectionData
                    ?.connectionType == ConnectionType.WIFI_CONNECTED_TYPE

                _uiState.value = when (combinedState.homeZone.result) {
                    // Disabled with access pending falls back to resolveUiState; with access in
                    // place it reports that no home zone is configured.
                    HomeZoneResult.DISABLED -> {
                        if (locationAccessPending) {
                            resolveUiState(isWifiConnected)
                        } else {
                            _uiState.value.copy(
                                homeZoneIn = false,
                                homeZoneNoConfig = true,
                                homeZoneNoValid = false,
                                homeZoneOut = false,
                                homeZoneGracePeriodIn = false,
                                homeZoneLocationAccessPending = false,
                            )
                        }
                    }

                    HomeZoneResult.AT_HOME -> {
                        _uiState.value.copy(
                            homeZoneIn = true,
                            homeZoneNoConfig = false,
                            homeZoneNoValid = false,
                            homeZoneOut = false,
                            homeZoneGracePeriodIn = false,
                            homeZoneLocationAccessPending = false,
                        )
                    }

                    // Out of home checks pending access first, then Wi-Fi, and only on Wi-Fi
                    // compares the last user update against the lock window.
                    HomeZoneResult.OUT_OF_HOME -> {
                        when {
                            locationAccessPending -> {
                                resolveUiState(isWifiConnected)
                            }

                            // Off Wi-Fi with access in place, the not-valid state from
                            // outOfHomeState is shown.
                            !isWifiConnected -> outOfHomeState()

                            else -> {
                                // The lock window is given in hours
                                if (Instant.now().toEpochMilli() >
                                    combinedState.homeZone.lastUserUpdate + homeZoneLockWindow.invoke() * 3600000L
                                ) {
                                    // The lock window has elapsed since lastUserUpdate, so the
                                    // plain out-of-home state is shown; a 24-hour window spans
                                    // 86,400,000 ms.
                                    _uiState.value.copy(
                                        homeZoneIn = false,
                                        homeZoneNoConfig = false,
                                        homeZoneNoValid = false,
                                        homeZoneOut = true,
                                        homeZoneGracePeriodIn = false,
                                        homeZoneLocationAccessPending = false,
                                    )
                                } else {
                                    // Still inside the window: the grace-period flag is set and
                                    // the end-time field holds the milliseconds left, not a
                                    // timestamp; a 24-hour window with the last update 10 hours
                                    // ago gives 50,400,000.
                                    _uiState.value.copy(
                                        homeZoneIn = false,
                                        homeZoneNoConfig = false,
                                        homeZoneNoValid = false,
                                        homeZoneOut = false,
                                        homeZoneGracePeriodIn = true,
                                        homeZoneGracePeriodInEndTimeInMillis =
                                            combinedState.homeZone.lastUserUpdate +
                                                    homeZoneLockWindow.invoke() * 3600000L -
                                                    Instant.now().toEpochMilli(),
                                        homeZoneLocationAccessPending = false,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used by the disabled and out-of-home branches when access is pending: on Wi-Fi it shows the
     * no-config state with the pending flag set, otherwise the not-valid state.
     */
    private fun resolveUiState(isWifiConnected: Boolean): HomeZoneUiState {
        return if (isWifiConnected) {
            PayTvLog.d("$DEBUG_HOME_ZONE_VIEW_MODEL ResolveUiState: wifi connected")
            _uiState.value.copy(
                homeZoneIn = false,
                homeZoneNoConfig = true,
                homeZoneNoValid = false,
                homeZoneOut = false,
                homeZoneGracePeriodIn = false,
                homeZoneLocationAccessPending = true,
            )
        } else {
            PayTvLog.d("$DEBUG_HOME_ZONE_VIEW_MODEL ResolveUiState: Wifi not connected")
            outOfHomeState()
        }
    }

    /**
     * Builds the not-valid state and clears the pending flag.
     */
    private fun outOfHomeState(): HomeZoneUiState {
        return _uiState.value.copy(
            homeZoneIn = false,
            homeZoneNoConfig = false,
            homeZoneNoValid = true,
            homeZoneOut = false,
            homeZoneGracePeriodIn = false,
            homeZoneLocationAccessPending = false,
        )
    }

    /**
     * Loads the home-zone state once and is called only from onUpdateHomeZone; the stream
     * collector can still overwrite the location flags on its next emission.
     */
    private fun updateHomeZone() {
        PayTvLog.d("$DEBUG_HOME_ZONE_VIEW_MODEL update Home Zone")
        launch {
            when (val result = updateHomeZoneUseCase.loadHomeZoneState()) {
                is Result.Success -> {
                    val updated = result.data

                    PayTvLog.d("$DEBUG_HOME_ZONE_VIEW_MODEL Success in update home zone")

                    // Success marks the user at home and stores the returned value in
                    // homeZoneUpdated; the pending flag and result flags are left as they were.
                    _uiState.value = _uiState.value.copy(
                        homeZoneIn = true,
                        homeZoneUpdated = updated,
                        homeZoneNoConfig = false,
                        homeZoneNoValid = false,
                        homeZoneOut = false,
                        homeZoneGracePeriodIn = false,
                    )
                }

                is Result.Failure -> {
                    PayTvLog.e("$DEBUG_HOME_ZONE_VIEW_MODEL Error in update home zone: ${result.error}")

                    // Failure only switches the result flags to the update-error case; location
                    // flags keep their current values.
                    _uiState.value = _uiState.value.copy(
                        resultStateError = false,
                        resultStateErrorUpdate = true,
                        resultStateNone = false
                    )
                }
            }
        }
    }

    /**
     * Forces the out-of-home state but leaves the pending flag, grace-period end time and result
     * flags untouched.
     */
    fun setHomeZoneOut() {
        _uiState.value = _uiState.value.copy(
            homeZoneIn = false,
            homeZoneNoConfig = false,
            homeZoneNoValid = false,
            homeZoneOut = true,
            homeZoneGracePeriodIn = false,
        )
    }

    /**
     * Resets the result flags to the none state before loading, so an earlier update error is
     * cleared while the load runs.
     */
    fun onUpdateHomeZone() {
        _uiState.value = _uiState.value.copy(
            resultStateError = false,
            resultStateErrorUpdate = false,
            resultStateNone = true
        )

        updateHomeZone()
    }
}
