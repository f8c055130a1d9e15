/*
 * Renders a location permission's informative content, choosing the EPG or standard variant by the
 * access goal, then adds its bottom sheet if one is present.
 */
package app.location.screens

import androidx.compose.runtime.Composable
import app.informative.BottomSheetContent
import app.informative.EpgInformativeContent
import app.informative.InformativeContent
import app.location2.LocationPermission
import app.ui.modal.UiEvent
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.app.isEPG

@Composable
fun LocationPermissionScreen(
    locationPermission: LocationPermission,
    isEnabled: Boolean,
    locationAccessGoal: LocationAccessGoal,
    onUiEvent: (UiEvent) -> Unit,
) {
    if (locationAccessGoal.isEPG()) {
        EpgInformativeContent(locationPermission.informative, isEnabled)
    } else {
        InformativeContent(locationPermission.informative, isEnabled, onUiEvent)
    }
    // The bottom sheet is optional and gets only the enabled flag, not the event callback.
    locationPermission.bottomSheet?.let {
        BottomSheetContent(it, isEnabled)
    }
}
