/*
 * Draws a vertical list from (name, icon resource) pairs, one tappable row per pair with the icon
 * left of the name, and passes the tapped row's index back to the caller.
 */
package devicelist

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import gds.GDSText
import app.theme.graphene.GdsThemeTokens

/**
 * The trusted devices, one row each: the device type's icon and the device's name. A tap reports
 * the row's position in [devices].
 */
@Composable
fun DeviceList(
    devices: List<Pair<String, Int>>,
    onDeviceClicked: (Int) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The index, not the name, identifies the tap, so two devices with the same name still
        // report different positions.
        devices.forEachIndexed { position, (name, iconRes) ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onDeviceClicked(position) }
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // With a null content description, accessibility services skip the icon and only
                // the name beside it is read.
                Image(painter = painterResource(iconRes), contentDescription = null, modifier = Modifier.size(32.dp))
                GDSText(text = name, color = GdsThemeTokens.colors.textPrimary, style = GdsThemeTokens.typography.body)
            }
        }
    }
}
