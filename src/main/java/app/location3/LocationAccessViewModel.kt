/*
 * Drives the location-access step for the current goal. The `init` block watches the access state,
 * and each state that counts as accessible, or as optional for the goal, launches the follow-up:
 * for HOMEZONE, a connection reset and then a dismiss; for EPG opened in-app, clearing user data,
 * refreshing the EPG and then a dismiss; for EPG from any other origin, clearing user data,
 * fetching the location and then navigating to the landing screen. Dismissals reach the view
 * through `eventFlow`, while the navigation events come from `navigator` through delegation.
 */
package app.location3

import app.epg.lineup2.EpgRefresher
import app.location5.LocationAccessStateUseCase
import app.location5.LocationFetchUseCase
import app.login.viewmodel.NavigationEventSource
import app.login.viewmodel.StartupNavigator
import app.usecase.user.ClearUserDataUseCase
import app.viewmodel2.BaseViewModel
import app.LaunchState
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import com.melvero.mca.gvpclient.model.app.isLocationAccessibleOrIsOptional
import connection.ConnectionResetter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import util.log.PayTvLog

class LocationAccessViewModel(
    private val locationAccessDialogOrigin: LaunchState,
    private val locationAccessGoal: LocationAccessGoal,
    private val showVersionAvailableAfterSplash: Boolean,
    private val profileSelector: ProfileSelector?,
    private val showLandingAfterSplash: Boolean,
    private val navigator: StartupNavigator,
    private val getLocationAccessStateUseCase: LocationAccessStateUseCase,
    private val resetUserUseCase: ClearUserDataUseCase,
    private val syncEPGUseCase: EpgRefresher,
    private val resetNetworkCallbacksUseCase: ConnectionResetter,
    private val getPostalCodeUseCase: LocationFetchUseCase,
    coroutineScope: CoroutineScope,
) : BaseViewModel(coroutineScope = coroutineScope), NavigationEventSource by navigator {

    /**
     * This is a rendezvous channel with no buffer, so `emitDismiss` suspends until the view
     * collects the event.
     */
    private val eventChannel = Channel<ViewEvent>()
    /**
     * Because of `receiveAsFlow`, each event is delivered to only one collector, not broadcast to
     * all of them.
     */
    val eventFlow = eventChannel.receiveAsFlow()


    init {
        PayTvLog.v()

        launch {
            // Every qualifying state triggers the follow-up again, so repeated qualifying
            // emissions repeat the reset, clear and navigation steps.
            getLocationAccessStateUseCase.observeAccessState().collect { state ->
                PayTvLog.v("state changed: $state")
                if (state.isLocationAccessibleOrIsOptional(locationAccessGoal)) {
                    proceedWhenLocationReady()
                }
            }
        }
    }

    private suspend fun emitDismiss() {
        PayTvLog.v()
        eventChannel.send(ViewEvent.Dismiss)
    }

    private suspend fun navigateAfterSplash() {
        PayTvLog.v()
        navigator.goToLandingScreen(showVersionAvailableAfterSplash, profileSelector, showLandingAfterSplash)
    }

    private fun proceedWhenLocationReady() {
        PayTvLog.v()
        // The follow-up runs in its own coroutine, so the state collector does not wait for it.
        launch {
            when (locationAccessGoal) {
                LocationAccessGoal.HOMEZONE -> {
                    PayTvLog.v("navigate back to homeZoneLink init")
                    resetNetworkCallbacksUseCase.resetConnection()
                    emitDismiss()
                }

                LocationAccessGoal.EPG -> {
                    // Every origin other than `IN_APP` takes the after-splash path.
                    if (locationAccessDialogOrigin == LaunchState.IN_APP) {
                        PayTvLog.v("navigate back to home screen from epg")
                        // Within each branch the steps run in order inside one coroutine, with the
                        // dismiss or navigation last.
                        resetUserUseCase.clearUserData()
                        syncEPGUseCase.refreshEpg()
                        emitDismiss()
                    } else {
                        PayTvLog.v("navigate after splash")
                        resetUserUseCase.clearUserData()
                        getPostalCodeUseCase.fetchLocation(true)
                        navigateAfterSplash()
                    }
                }
            }
        }
    }

    /**
     * `Dismiss` is the only event the view receives from this model.
     */
    sealed interface ViewEvent {
        data object Dismiss : ViewEvent
    }

}
