/*
 * Shows a full-screen Compose dialog that asks the user for location access, and turns one-off
 * view model events into the system location settings screen, this app's settings page, or a plain
 * dismiss. newInstance stores the goal as an int argument, and every read of locationAccessGoal
 * decodes it again. That goal feeds the Koin view model, the screen and the back-key rule.
 * onCreateView builds the UI from the view model's state flow. onViewCreated then starts
 * collecting its event stream.
 */
package location.dialog

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import app.dialog.BackDismissDialogFragment
import app.location.screens.LocationAccessScreen
import app.location3.LocationAccessDialogFragmentViewModel
import app.location3.LocationAccessEvent
import app.util.setForceLandscape
import app.util.DeviceUtils
import theme2.PayTvTheme
import app.security.launchAndCollect
import util.log.PayTvLog
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class LocationAccessDialogFragment : BackDismissDialogFragment() {

    /**
     * Resolved lazily on first use with the goal as a Koin parameter, so the arguments must
     * already be set, as newInstance does.
     */
    private val viewModel: LocationAccessDialogFragmentViewModel by viewModel {
        parametersOf(locationAccessGoal)
    }

    /**
     * Decoded from the arguments on each access, and a missing bundle falls back to fromInt(0).
     */
    private val locationAccessGoal: LocationAccessGoal
        get() = LocationAccessGoal.fromInt(arguments?.getInt(ARG_LOCATION_ACCESS_GOAL) ?: 0)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Landscape is forced only on API 28 and above, and older devices keep their current
        // orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity?.setForceLandscape()
        }
        return ComposeView(requireContext()).apply {
            setContent {
                // Ties disposal of the composition to the view tree's lifecycle, so it is torn
                // down with the fragment's view.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                PayTvTheme {
                    DialogContent(viewModel, locationAccessGoal)
                }
            }
        }
    }

    @Composable
    private fun DialogContent(viewModel: LocationAccessDialogFragmentViewModel, locationAccessGoal: LocationAccessGoal) {
        // Collection pauses while the lifecycle is below STARTED, and each new state recomposes
        // the screen.
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        val gpsActivation = state.gpsActivation
        val locationPermission = state.locationPermission

        // Any UI event from the screen finishes the whole host activity, not just this dialog.
        LocationAccessScreen(
            modifier = Modifier.systemBarsPadding(),
            informative = gpsActivation,
            locationPermission = locationPermission,
            isEnabled = DeviceUtils.isTablet(),
            locationAccessGoal = locationAccessGoal,
            onUiEvent = { finishActivity() }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Events are handled only from onViewCreated on, after the ComposeView exists.
        launchAndCollect(viewModel.events) { event -> handleEvent(event) }
    }

    override fun onBackKeyPressed() {
        PayTvLog.i()
        // For the EPG goal the host task goes to the background and the activity stays alive.
        // Every other goal finishes the activity.
        if (locationAccessGoal == LocationAccessGoal.EPG) {
            activity?.moveTaskToBack(true)
        } else {
            finishActivity()
        }
    }

    private fun dismissDialog() {
        PayTvLog.i()
        dismiss()
    }

    private fun openAppSettings() {
        PayTvLog.i()
        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package" URI built from this app's package name makes the details screen open on this
        // app.
        val uri = Uri.fromParts("package", context?.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    private fun openLocationSettings() {
        PayTvLog.i()
        startActivity(Intent(ACTION_LOCATION_SOURCE_SETTINGS))
    }

    private fun handleEvent(event: LocationAccessEvent?) {
        PayTvLog.i("$event")
        // A null event is still logged but triggers nothing.
        event?.let {
            when (event) {
                LocationAccessEvent.GoToLocationSettings -> openLocationSettings()
                LocationAccessEvent.GoToLocationPermission -> openAppSettings()
                // Dismiss closes only the dialog and leaves the host activity running.
                LocationAccessEvent.Dismiss -> dismissDialog()
            }
        }

    }

    private fun finishActivity() {
        activity?.finish()
    }


    companion object {
        private const val ARG_LOCATION_ACCESS_GOAL = "locationAccessGoal"

        /**
         * Stores the goal's int value, and the locationAccessGoal getter turns it back into the
         * same goal through fromInt.
         */
        fun newInstance(locationAccessGoal: LocationAccessGoal): LocationAccessDialogFragment {
            val fragment = LocationAccessDialogFragment()
            val arguments = Bundle().apply {
                putInt(ARG_LOCATION_ACCESS_GOAL, locationAccessGoal.value)
            }
            fragment.arguments = arguments

            return fragment
        }
    }
}
