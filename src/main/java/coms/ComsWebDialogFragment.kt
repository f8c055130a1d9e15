/*
 * Shows a full-screen dialog with a Compose web screen for a URL passed in the fragment arguments.
 * The Koin view model is created with that URL. Messages from the page go to the view model's
 * handleMessage, and its UI state flows back into ComsWebScreen. A back press or the payload error
 * OK both dismiss the dialog. The static show() opens a dialog only when findFragment returns
 * nothing for NavigationDestination.WEB_VIEW_DIALOG.
 */
package coms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.channel3.findFragment
import app.coms.presentation.ComsWebScreen
import app.dialog.KoinDialogFragment
import app.navigation.NavigationDestination
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import theme2.PayTvTheme
import webview.ComsWebUiListener
import com.melvero.mca.go.R

class ComsWebDialogFragment : KoinDialogFragment() {

    override fun getTheme(): Int = R.style.comsWebFullScreenDialog

    /**
     * The URL is read lazily on first access. A missing or null argument becomes an empty string
     * before it is passed to the Koin factory.
     */
    private val viewModel by viewModel<ComsWebViewModel> {
        parametersOf(arguments?.getString(SIMPLE_LINK_URL).orEmpty())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return ComposeView(requireContext()).apply {

            // Only three callbacks act. The back-alert and footer callbacks do nothing.
            val listenerComponent = ComsWebUiListener(
                onBackPressed = { dismiss() },
                onPayloadErrorOkClick = { dismiss() },
                onMessageReceived = { message -> viewModel.handleMessage(message = message) },
                onDismissBackAlert = { Unit },
                onAcceptBackAlert = { Unit },
                onButtonFooterClick = { Unit },
            )

            setContent {
                // Keeps the composition alive until the view tree's lifecycle owner (the
                // fragment's view) is destroyed, not just until the view detaches.
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
                )
                PayTvTheme {
                    // Collects state only while the lifecycle is at least STARTED, so updates made
                    // while stopped arrive on restart.
                    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
                    ComsWebScreen(
                        uiState = uiState,
                        listener = listenerComponent
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The URL may be null here; viewModel turns it into "" when it reads the arguments.
         */
        fun newInstance(url: String?): ComsWebDialogFragment = ComsWebDialogFragment().apply {
            arguments = Bundle().apply {
                putString(SIMPLE_LINK_URL, url)
            }
        }

        /**
         * A new instance is always built, but it is shown under TAG_COMS_WEB_DIALOG only when the
         * lookup finds no existing dialog, so repeated calls do not stack dialogs.
         */
        fun show(fragmentManager: FragmentManager, url: String?) {
            newInstance(url).apply {
                val webViewFragment =
                    fragmentManager.findFragment(NavigationDestination.WEB_VIEW_DIALOG)
                if (webViewFragment == null) {
                    this.show(fragmentManager, TAG_COMS_WEB_DIALOG)
                }
            }
        }

        /**
         * Bundle key shared by newInstance and the viewModel parameter lookup.
         */
        private const val SIMPLE_LINK_URL = "COMS_URL"
        private const val TAG_COMS_WEB_DIALOG = "WEB_VIEW_DIALOG"
    }
}
