/*
 * Draws the location-access screen in one Box, showing an informative panel and a permission
 * screen when each is non-null; the Box stacks them, so the permission content is drawn over the
 * informative one.
 */
package app.location.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.dialog3.Informative
import app.informative.EpgInformativeContent
import app.informative.InformativeContent
import app.location2.LocationPermission
import app.ui.modal.UiEvent
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.app.isEPG

@Composable
fun LocationAccessScreen(
    modifier: Modifier = Modifier,
    informative: Informative?,
    locationPermission: LocationPermission?,
    isEnabled: Boolean,
    locationAccessGoal: LocationAccessGoal,
    onUiEvent: (UiEvent) -> Unit,
) = Box(modifier) {
    informative?.let {
        // EPG goals use the EPG variant, which takes no event callback, so that panel forwards no
        // UI events.
        if (locationAccessGoal.isEPG()) {
            EpgInformativeContent(informative, isEnabled)
        } else {
            InformativeContent(informative, isEnabled, onUiEvent)
        }
    }

    locationPermission?.let { LocationPermissionScreen(it, isEnabled, locationAccessGoal, onUiEvent) }
}
