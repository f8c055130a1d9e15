/*
 * Drives a location-access dialog. From init onward it collects access state from the home-zone
 * use case, chooses between a GPS-activation sheet and a permission-request sheet, and publishes
 * that choice through uiState. Button callbacks either rewrite the state, opening or closing the
 * more-info bottom sheet, or send one-shot navigation events through eventChannel. Every
 * description string switches between an EPG text and a default text based on locationAccessGoal.
 */
package app.location3

import com.melvero.mca.go.R
import app.dialog3.BottomSheet
import app.dialog3.Informative
import app.homezone3.HomeZoneAndLocationAccessUseCase
import app.location2.LocationPermission
import app.location4.LocationRepository
import app.location5.PermissionStateUseCase
import app.resources.getString
import app.viewmodel2.BaseViewModel
import bottomsheet.BottomSheetType
import com.melvero.mca.gvpclient.model.app.HomeZoneAndLocationAccessState
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.app.isEPG
import compose.button.ButtonColor
import compose.button.ButtonLinkSize
import compose.button.ButtonType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import ui.button.ButtonData
import ui.button.ButtonLinkData
import util.log.PayTvLog

class LocationAccessDialogFragmentViewModel(
    private val getHomeZoneAndLocationAccessStateUseCase: HomeZoneAndLocationAccessUseCase,
    private val requestLocationPermissionUseCase: PermissionStateUseCase,
    private val locationAccessGoal: LocationAccessGoal,
    coroutineScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher,
) : BaseViewModel(coroutineScope = coroutineScope) {

    /**
     * The two show methods each clear the other field, so after any access-state emission only one
     * of gpsActivation and locationPermission is set.
     */
    private val mutableUiState = MutableStateFlow(LocationAccessUiState())
    val uiState = mutableUiState.asStateFlow()

    /**
     * This is a rendezvous channel, so send suspends until the fragment collects. receiveAsFlow
     * hands each event to a single collector, and events are not replayed to later collectors.
     */
    private val eventChannel = Channel<LocationAccessEvent>()
    val events = eventChannel.receiveAsFlow()

    /**
     * The same check is used both to compare the incoming permission state and to query the
     * permission use case.
     */
    private val deniedPermission = LocationRepository.LocationPermissionCheck.FineLocationPermissionCheck

    init {
        // Collection runs for the lifetime of the base view model's scope, and each emission
        // re-evaluates which sheet to show.
        launch {
            getHomeZoneAndLocationAccessStateUseCase.homeZoneAndLocationAccessState.collect {
                handleLocationState(it)
            }
        }
    }

    private fun handleLocationState(locationAccessState: HomeZoneAndLocationAccessState) {
        PayTvLog.instance.d { "Location Access State = $locationAccessState" }

        locationAccessState.locationAccessState.let {
            // Branch order matters: a disabled location setting shows the GPS sheet whatever the
            // permission is. The permission is compared against deniedPermission only when the
            // setting is on.
            when {
                !it.settingLocationEnabled -> showGpsActivation()
                it.permission != deniedPermission -> showPermissionRequest()
                else -> {
                    //TODO: What to do when access is enabled? For the moment do nothing
                }
            }
        }
    }

    private fun buildPermissionMoreInfoSheet() =
        BottomSheet(
            onDismiss = ::onDismissLocationPermissionMoreInfo,
            type = BottomSheetType.TEXT_ONLY,
            title = getString(R.string.siActivateLocation_whyIsNecessaryPermissionTitle),
            description = if (locationAccessGoal.isEPG()) getString(R.string.siActivateLocation_whyIsNecessaryPermissionpararafo1_epg) else getString(
                R.string.siActivateLocation_whyIsNecessaryPermissionparagrafo1_default
            )
        )

    private fun onDismissLocationPermissionMoreInfo() {
        // Closing the more-info sheet keeps the request sheet and only sets its bottom sheet to
        // null.
        mutableUiState.update { state ->
            state.copy(locationPermission = buildPermissionState(null))
        }
    }

    private fun onGPSActivation() {
        PayTvLog.instance.d { "click GPS activation" }

        // The send runs in a coroutine because it suspends until the event is received.
        launch {
            eventChannel.send(
                LocationAccessEvent.GoToLocationSettings
            )
        }
    }

    private fun buildGpsActivationButton() =
        ButtonData(
            type = ButtonType.PRIMARY,
            onClick = ::onGPSActivation,
            text = getString(R.string.siActivateLocation_titleLocationOn)
        )


    private fun buildGpsActivationSheet() =
        Informative(
            title = getString(R.string.siActivateLocation_titleLocation),
            description = if (locationAccessGoal.isEPG()) getString(R.string.siActivateLocation_textLocation_epg) else getString(
                R.string.siActivateLocation_textLocation_default
            ),
            button = buildGpsActivationButton(),
        )

    private fun onLocationPermissionRequest() {
        launch {
            // The first query ends the coroutine when the permission is not denied, so the second
            // query runs only after a denied result.
            if (!requestLocationPermission(deniedPermission)) {
                return@launch
            }

            // Still denied after asking again: send the user to the permission settings
            if (requestLocationPermission(deniedPermission)) {
                eventChannel.send(
                    LocationAccessEvent.GoToLocationPermission
                )
            }
        }
    }

    private suspend fun requestLocationPermission(permissionCheck: LocationRepository.LocationPermissionCheck) =
        withContext(ioDispatcher) {
            requestLocationPermissionUseCase.getMinimumPermissionState(permissionCheck).let { permissionState ->
                PayTvLog.instance.d { "request $permissionCheck permission $permissionState" }
                permissionState.isDenied
            }
        }

    private fun buildPermissionMoreInfoButton() =
        ButtonLinkData(
            onClick = ::onLocationPermissionMoreInfo,
            text = getString(R.string.siActivateLocation_moreInfoButton),
            type = ButtonLinkSize.LARGE,
            colorType = ButtonColor.BLUE,
            underline = false
        )

    private fun onLocationPermissionMoreInfo() {
        PayTvLog.instance.d { "click More info" }

        // The permission state is rebuilt with the more-info sheet, which opens it over the
        // request sheet.
        mutableUiState.update { state ->
            state.copy(locationPermission = buildPermissionState(buildPermissionMoreInfoSheet()))
        }
    }


    private fun buildPermissionRequestButton() =
        ButtonData(
            type = ButtonType.PRIMARY,
            onClick = ::onLocationPermissionRequest,
            text = getString(R.string.siActivateLocation_activateLocationButton)
        )

    private fun buildPermissionRequestSheet() =
        Informative(
            title = getString(R.string.siActivateLocation_requestPermissionTitle),
            description = if (locationAccessGoal.isEPG()) getString(R.string.siActivateLocation_requestPermissionParagrafo1_epg) else getString(
                R.string.siActivateLocation_requestPermissionParagrafo1_default
            ),
            image = R.drawable.ic_location_permission,
            button = buildPermissionRequestButton(),
            buttonLink = buildPermissionMoreInfoButton()
        )

    private fun showGpsActivation() {
        PayTvLog.instance.d { "v State = GPS Activation" }

        // Switching to GPS activation drops any permission state, including an open more-info
        // sheet.
        mutableUiState.update { state ->
            state.copy(gpsActivation = buildGpsActivationSheet(), locationPermission = null)
        }
    }

    /**
     * A fresh request sheet is built on every call. A non-null bottomSheet means the more-info
     * sheet is shown on top of it.
     */
    private fun buildPermissionState(bottomSheet: BottomSheet?) =
        LocationPermission(bottomSheet = bottomSheet, informative = buildPermissionRequestSheet())

    private fun showPermissionRequest() {
        PayTvLog.instance.d { "v State = Permission Request" }

        // Any bottom sheet that is currently open is carried over, so a new emission that picks
        // this branch again leaves the more-info sheet as it was.
        mutableUiState.update { state ->
            state.copy(
                gpsActivation = null,
                locationPermission = buildPermissionState(mutableUiState.value.locationPermission?.bottomSheet)
            )
        }
    }
}
