/*
 * Shows a dialog whose Compose interstitial screen is driven by a view model built from three
 * string arguments, and closes the dialog when that view model asks for it. newInstance packs the
 * distributor, pid and external URL into the arguments bundle, and buildArgs reads them back in
 * the same order for Koin. onCreateView renders uiState, while onViewCreated separately collects
 * events and reacts to Dismiss.
 */
package interstitial2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.dialog.BackDismissDialogFragment
import app.interstitial.InterstitialScreen
import app.security.launchAndCollect
import app.util.DeviceUtils
import interstitial3.InterstitialAction
import interstitial3.InterstitialViewModel
import theme2.PayTvTheme
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * [BackDismissDialogFragment] that renders an interstitial screen.
 *
 * Use [newInstance] to create with required arguments.
 */
class InterstitialDialogFragment : BackDismissDialogFragment() {

    /**
     * The view model is created on first access, so arguments must already be set; if the bundle
     * is missing, each of the three parameters is null.
     */
    private val viewModel: InterstitialViewModel by viewModel { buildArgs() }

    private fun buildArgs() = parametersOf(
        arguments?.getString(ARG_DISTRIBUTOR_STR),
        arguments?.getString(ARG_PID_ID_STR),
        arguments?.getString(ARG_EXTERNAL_URL_STR)
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            // Disposing the composition when the view tree lifecycle is destroyed ties it to the
            // fragment's view rather than to window detach.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            PayTvTheme {
                val uiState by viewModel.uiState.collectAsStateWithLifecycle()
                // Until the state holds an interstitial, the dialog renders no content.
                uiState.interstitial?.let { interstitial ->
                    InterstitialScreen(
                        interstitial = interstitial,
                        isTablet = DeviceUtils.isTablet()
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launchAndCollect(viewModel.events) { event ->
            when (event) {
                InterstitialAction.Dismiss -> dismiss()
                // Null events are ignored, so the events stream can emit null without closing the
                // dialog.
                null -> {}
            }
        }
    }

    companion object {
        private const val ARG_DISTRIBUTOR_STR = "distributor"
        private const val ARG_PID_ID_STR = "pid"
        private const val ARG_EXTERNAL_URL_STR = "externalUrl"

        fun newInstance(distributor: String, pid: String, externalUrl: String?) =
            InterstitialDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_DISTRIBUTOR_STR, distributor)
                    putString(ARG_PID_ID_STR, pid)
                    // A null externalUrl is stored as null, which buildArgs reads back as null.
                    putString(ARG_EXTERNAL_URL_STR, externalUrl)
                }
            }
    }
}
