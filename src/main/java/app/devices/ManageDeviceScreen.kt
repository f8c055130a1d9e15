/*
 * Draws the device management screen as one scrolling column, driven entirely by a ManageDevice
 * value. Flags in that value decide which sections appear. Clicks on the close-session link and on
 * the device list pass through two private helpers, which wrap them as DeviceUiEvent values for
 * manageDevice.onUiEvent. Both button rows take their buttons ready-made from the state.
 */
package app.devices

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melvero.mca.go.R
import compose.button.ButtonRow
import compose.button.ButtonSpacing
import devicelist.DeviceList
import app.resources.getString
import separator.GDSDivider as GdsDivider
import gds.GDSText
import app.theme.graphene.GdsThemeTokens

@Composable
fun ManageDeviceScreen(
    manageDevice: ManageDevice,
    modifier: Modifier = Modifier,
) {
    // The interop connection lets this column join nested scrolling with a View-based parent.
    // Padding comes after verticalScroll, so it sits inside the scrolled content.
    Column(
        modifier = modifier
            .nestedScroll(rememberNestedScrollInteropConnection())
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
    ) {
        GDSText(
            text = getString(R.string.manageDevices),
            color = GdsThemeTokens.colors.textPrimary,
            textAlign = TextAlign.Start,
            style = GdsThemeTokens.typography.title,
        )
        GDSText(
            text = getString(R.string.trustedDevicesDescription2),
            color = GdsThemeTokens.colors.textPrimary,
            textAlign = TextAlign.Start,
            style = GdsThemeTokens.typography.body,
        )
        // The magic login row is shown only when enabled; otherwise brareLin is ignored.
        if (manageDevice.isBrareLinEnabled) {
            // Zero spacing is passed so ButtonRow adds no gap around the single button.
            ButtonRow(
                listOf(manageDevice.brareLin),
                manageDevice.isTablet,
                spacing = ButtonSpacing(horizontal = 0.dp, vertical = 0.dp),
            )
        }
        GDSText(
            text = getString(R.string.closeSession),
            modifier = Modifier
                .clickable {
                    // A click here is ignored while isPolling is true.
                    onCloseSessionClicked(manageDevice)
                },
            color = GdsThemeTokens.colors.linkBlue,
            style = GdsThemeTokens.typography.body,
        )
        GdsDivider()
        // Any nonzero limit, even a negative one, shows this section; a limit of 0 hides the
        // heading, the info text and the list.
        if (manageDevice.maxTrustedDevices != 0) {
            GDSText(
                text = getString(R.string.trustedDevices),
                color = GdsThemeTokens.colors.textPrimary,
                style = GdsThemeTokens.typography.title,
            )
            GDSText(
                text = getString(R.string.trustedDevicesInfo),
                color = GdsThemeTokens.colors.textPrimary,
                style = GdsThemeTokens.typography.body,
            )
            // DeviceList reports only a position, and the lambda forwards it to this state's
            // onUiEvent.
            DeviceList(
                devices = manageDevice.devices,
                onDeviceClicked = { position -> onDeviceClicked(manageDevice, position) },
            )
        }
        GDSText(
            text = getString(R.string.removeDeviceExpiration),
            color = GdsThemeTokens.colors.textPrimary,
            style = GdsThemeTokens.typography.body,
        )
        ButtonRow(
            listOf(manageDevice.closeSessionButton),
            manageDevice.isTablet,
            spacing = ButtonSpacing(horizontal = 0.dp, vertical = 0.dp),
        )
    }
}

/**
 * When isPolling is true a click sends no event; otherwise exactly one CloseSessionClick is sent.
 */
private fun onCloseSessionClicked(manageDevice: ManageDevice) {
    if (!manageDevice.isPolling) {
        manageDevice.onUiEvent(DeviceUiEvent.CloseSessionClick)
    }
}

/**
 * The position is passed on unchanged, so position 2 arrives as OnDeviceClickedPosition(2), with
 * no bounds check against devices here.
 */
private fun onDeviceClicked(manageDevice: ManageDevice, position: Int) {
    manageDevice.onUiEvent(DeviceUiEvent.OnDeviceClickedPosition(position))
}
