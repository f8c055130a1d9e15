/*
 * Shows the device-management screen in Compose and turns its button and list events into dialogs
 * and view-model calls. onCreateView collects the view model's UI state, passes each state to
 * handleUiState and to snackbar display, and hands it to renderScreen inside a Scaffold.
 * Registering a device is a two-step dialog chain: the challenge dialog passes the entered code to
 * the friendly-name dialog, and that dialog sends the name and the code to registerTrustedDevice.
 * When the state reports registerDeviceCodeError, the challenge dialog reopens with its error
 * message. Devices are removed one at a time through the trusted-device dialog, or all at once
 * through a confirm dialog or the close-session button.
 */
package app.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvero.mca.go.R
import app.alert.AlertHelper
import ui.button.ButtonData
import app.theme.graphene.GraphenePalette
import ui.button.ButtonRowType
import app.devices.DeviceUiEvent
import app.devices.ManageDevice
import app.devices.ManageDeviceScreen
import app.dialogs.DeviceInfoDialog
import app.dialogs.LoginPinDialog
import app.dialogs.PasswordDialog
import navigation.HomeEpgNavigator
import app.pin3.DeviceListener
import app.pin3.NewPinListener
import app.preferences.viewmodels.DevicesPreferenceViewModel
import app.preferences.viewmodels.DevicesUiState
import app.resources.getString as getAppString
import app.channel3.showSnackbarText
import compose.button.ButtonType
import theme2.PayTvTheme
import app.util.DeviceUtils
import com.melvero.mca.gvpclient.model.Device
import org.koin.androidx.viewmodel.ext.android.viewModel
import util.log.PayTvLog

class DevicesPreferenceFragment : BasePreferenceFragment() {
    /**
     * Resolved lazily through Koin on first access. The dialog callbacks and the composables below
     * all use this one instance.
     */
    private val viewModel: DevicesPreferenceViewModel by viewModel()

    companion object {
        /**
         * Returns an instance of [DevicesPreferenceFragment].
         */
        fun newInstance() = DevicesPreferenceFragment()
    }

    /**
     * Device management screen, laid out inside the scaffold [padding].
     */
    @Composable
    private fun renderScreen(padding: PaddingValues, uiState: DevicesUiState, isTablet: Boolean) {
        // The challenge dialog opens once each time polling starts: the flag stays set while the
        // search runs, and a redraw meanwhile (a snackbar, the refreshed list) opens no other one.
        LaunchedEffect(uiState.isPolling) {
            // The effect runs on first composition and on every change of isPolling, including
            // when it drops to false. Only the true branch acts, and it resets the state before
            // the dialog is shown.
            if (uiState.isPolling) {
                viewModel.resetUiState()
                showChallengeDialog(showErrorMessage = false, brareLin = true)
            }
        }
        // Both buttons are enabled only when moreThanOneDevice is false. With moreThanOneDevice
        // true, both are disabled and the primary button reads manageDeviceLogin. With it false,
        // both are enabled and it reads manageDeviceNotLogin.
        ManageDeviceScreen(
            manageDevice = ManageDevice(
                maxTrustedDevices = uiState.maxTrustedDevices,
                closeSessionButton = ButtonRowType.Button(
                    ButtonData(
                        type = ButtonType.SECONDARY,
                        onClick = { viewModel.removeAllDevices() },
                        text = getAppString(R.string.manageDeviceClose),
                        enabled = !uiState.moreThanOneDevice
                    )
                ),
                brareLin = ButtonRowType.Button(
                    ButtonData(
                        type = ButtonType.PRIMARY,
                        onClick = { viewModel.onBrareLinClicked(true) },
                        text = getAppString(
                            if (uiState.moreThanOneDevice) R.string.manageDeviceLogin
                            else R.string.manageDeviceNotLogin
                        ),
                        enabled = !uiState.moreThanOneDevice
                    )
                ),
                isChallengeError = uiState.getDevicesError,
                isBrareLinEnabled = uiState.brareLinEnabled,
                isTablet = isTablet,
                onUiEvent = { event ->
                    PayTvLog.v("DevicesPreferenceFragment", "onUiEvent: $event")
                    when (event) {
                        // Makes the same call as the primary button's onClick.
                        DeviceUiEvent.BrareLinClick -> viewModel.onBrareLinClicked(true)

                        // Adding a device starts the same challenge flow as polling, but without
                        // the brareLin flag.
                        DeviceUiEvent.RetryClick -> showChallengeDialog(showErrorMessage = false)

                        // Asks for confirmation first. The closeSessionButton's own onClick calls
                        // removeAllDevices directly, with no dialog.
                        DeviceUiEvent.CloseSessionClick -> showConfirmDialog()

                        is DeviceUiEvent.OnDeviceClickedPosition -> uiState.allDevices?.let { devices ->
                            showTrustedDeviceDialog(devices[event.position])
                        }
                    }
                },
                devices = uiState.devices
            ),
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(padding)
        )
    }

    /**
     * Reacts to a new [DevicesUiState].
     */
    private fun handleUiState(state: DevicesUiState) {
        PayTvLog.v("DevicesPreferenceFragment", "handleUiState: $state")
        // A failed code registration reopens the challenge dialog with its error message, so the
        // whole chain starts again for another attempt.
        if (state.registerDeviceCodeError) {
            showChallengeDialog(showErrorMessage = true)
        }
        // Called after every check, whether or not the error flag was set.
        viewModel.resetUiState()
    }

    /**
     * Shows the challenge code dialog.
     */
    private fun showChallengeDialog(showErrorMessage: Boolean, brareLin: Boolean = false) {
        PayTvLog.v("DevicesPreferenceFragment", "ChallengeCodeDialog: showUp")
        // The challenge string typed here is passed on as the localDeviceId of the friendly-name
        // step. Cancelling only logs, which ends the chain.
        val listener: NewPinListener = object : NewPinListener {
            override fun submitNewPin(challenge: String?) {
                PayTvLog.v("DevicesPreferenceFragment", "ChallengeCodeDialog: submitNewPin")
                showFriendlyNameDialog(challenge)
            }

            override fun onCancel() {
                PayTvLog.v("DevicesPreferenceFragment", "ChallegeCodeDialog: onCancel")
            }
        }
        val dialog: LoginPinDialog =
            LoginPinDialog.createInstance(showErrorMessage, brareLin)
        dialog.setListener(listener)
        val hostActivity: FragmentActivity? = this.activity
        // The dialog and its listener are built before this check. If no activity is attached, for
        // example after the fragment is detached, the prepared dialog is dropped and nothing is
        // shown.
        if (hostActivity == null) {
            return
        }
        val fm: FragmentManager = (hostActivity as AppCompatActivity).getSupportFragmentManager()
        // The dialog is added to the activity's support fragment manager under this tag, not the
        // fragment's child manager, so it belongs to the activity.
        dialog.show(fm, "CHALLENGE_CODE_DIALOG")
    }

    /**
     * Shows the details of a trusted [device] with the option to remove it.
     */
    private fun showTrustedDeviceDialog(
        device: Device
    ) {
        PayTvLog.v("DevicesPreferenceFragment", "TrustedDeviceDialog: showUp")
        val listener: DeviceListener = object : DeviceListener {
            // Removes the device handed back by the dialog. This parameter shadows the outer
            // device argument.
            override fun onDeviceSelected(device: Device) {
                PayTvLog.v("DevicesPreferenceFragment", "TrustedDeviceDialog: onDeviceSelected")
                viewModel.removeDevice(device)
            }

            override fun onCancel() {
                // Cancelling notifies HomeEpgNavigator, whereas the challenge and friendly-name
                // dialogs only log on cancel.
                HomeEpgNavigator.onDialogDismissed()
            }
        }
        val dialog: DeviceInfoDialog = DeviceInfoDialog.create(R.layout.dialog_trusted_device, R.string.trustedDeviceDialogTitle, false, true)
        dialog.setListener(listener)
        dialog.setDevice(device)
        val hostActivity: FragmentActivity? = this.activity
        // Same early return as in showChallengeDialog: without a host activity the dialog is never
        // shown.
        if (hostActivity == null) {
            return
        }
        val fm: FragmentManager = (hostActivity as AppCompatActivity).getSupportFragmentManager()
        dialog.show(fm, "TRUSTED_DEVICE_DIALOG")
    }

    /**
     * Asks for a friendly name and registers the device for [localDeviceId].
     */
    private fun showFriendlyNameDialog(localDeviceId: String?) {
        PayTvLog.v("DevicesPreferenceFragment", "FriendlyNameDialog: showUp")
        val listener: NewPinListener = object : NewPinListener {
            override fun submitNewPin(friendlyName: String?) {
                PayTvLog.v("DevicesPreferenceFragment", "FriendlyNameDialog: submitNewPin")
                // Completes the chain by sending the name typed here together with the challenge
                // from the first dialog. If the state later reports registerDeviceCodeError,
                // handleUiState reopens the challenge dialog.
                viewModel.registerTrustedDevice(localDeviceId, friendlyName)
            }

            override fun onCancel() {
                PayTvLog.v("DevicesPreferenceFragment", "FriendlyNameDialog: onCancel")
            }
        }
        val dialog: PasswordDialog = PasswordDialog.createInstance(
            R.layout.dialog_friendly_name,
            R.string.friendlyNameHint,
            R.string.friendlyNameTitle,
            R.string.dialogDefaultCtaText,
            R.string.dialogCancelCtaText,
            true,
            false
        )
        dialog.setListener(listener)
        val hostActivity: FragmentActivity? = this.activity
        // Same early return as the other dialog helpers.
        if (hostActivity == null) {
            return
        }
        val fm: FragmentManager = (hostActivity as AppCompatActivity).getSupportFragmentManager()
        dialog.show(fm, "FRIENDLY_NAME_DIALOG")
    }

    /**
     * Shows the confirm dialog screen.
     *
     */
    private fun showConfirmDialog() {
        PayTvLog.v("DevicesPreferenceFragment", "ConfirmDialog: showUp")
        // Nothing is shown when no activity is attached. Both button labels are uppercased. The
        // delete button removes all devices, while the cancel button and the trailing lambda both
        // dismiss the current dialog through AlertHelper.
        activity?.let {
            val title: String =
                getAppString(R.string.devicesConfirmDialogTitle)
            val message: String =
                getAppString(R.string.devicesConfirmDialogMessage)
            val deleteBtnText: String =
                getAppString(R.string.devicesConfirmDialogButtonNegative).uppercase()
            val cancelBtnText: String =
                getAppString(android.R.string.cancel).uppercase()
            AlertHelper.showTextButtonDialog(it, title, message, deleteBtnText, { _, _,-> viewModel.removeAllDevices() }, cancelBtnText, { _, _,-> AlertHelper.dismissCurrentDialog() }, true) { AlertHelper.dismissCurrentDialog() }
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * See [Fragment.onCreateView].
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // A new ComposeView is built on each call. Its content reads uiStateFlow with
        // collectAsStateWithLifecycle, which collects only while the lifecycle is at least
        // STARTED.
        return ComposeView(requireContext()).apply {
            setContent {
                // The composition is disposed when the view tree's lifecycle owner is destroyed,
                // which for a fragment is its view lifecycle, rather than when the view leaves the
                // window.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                PayTvTheme {
                    val uiState by viewModel.uiStateFlow.collectAsStateWithLifecycle()
                    // remember keeps the same host state across recompositions.
                    val snackbarHostState = remember { SnackbarHostState() }
                    // Runs during composition, so each recomposition repeats the error check and
                    // the resetUiState call with the latest state.
                    handleUiState(uiState)
                    // isError is derived by comparing the snackbar's color with
                    // GraphenePalette.error, so any other color counts as not an error.
                    if (uiState.snackbar.isVisible) {
                        showSnackbarText(
                            uiState.snackbar.message,
                            isError = uiState.snackbar.color == GraphenePalette.error
                        )
                    }
                    // The transparent container lets the background behind the view show through.
                    // Each snackbar takes the current state's color and sits 48 dp above the
                    // bottom. isTablet is read again on every composition and passed to
                    // renderScreen.
                    Scaffold(
                        snackbarHost = {
                            SnackbarHost(hostState = snackbarHostState) { data ->
                                Snackbar(
                                    snackbarData = data,
                                    modifier = Modifier.padding(bottom = 48.dp),
                                    containerColor = uiState.snackbar.color
                                )
                            }
                        },
                        containerColor = Color.Transparent,
                        content = { renderScreen(it, uiState, DeviceUtils.isTablet()) },
                    )
                }
            }
        }
    }
}
