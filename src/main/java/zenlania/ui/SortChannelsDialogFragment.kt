/*
 * Shows a Compose channel-sorting dialog inside a dialog fragment, driven by a fragment-scoped
 * sort view model and an activity-scoped channel view model. The sort view model's state supplies
 * the title, description and buttons, and button events go back to it through onEvent. A visible
 * snackbar state starts a one-time effect that may trigger loading, shows the message and
 * dismisses. A separate action stream, collected once the view exists, can also dismiss the
 * dialog.
 */
package zenlania.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.channel3.showSnackbarText
import app.dialog.BackDismissDialogFragment
import app.security.launchAndCollect
import theme2.PayTvTheme
import app.theme.graphene.GraphenePalette
import app.ui.modal.Dialog
import app.util.DeviceUtils
import channelmanagement.viewmodels.ChannelManagementActivityViewModel as ChannelManagementViewModel
import channelmanagement.viewmodels.SortChannelsInterstitialViewModel
import channelmanagement.viewmodels.SortInterstitialAction
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SortChannelsDialogFragment : BackDismissDialogFragment() {
    private val sortViewModel by viewModel<SortChannelsInterstitialViewModel>()
    /**
     * Scoped to the hosting activity, so showLoading reaches the activity's instance rather than
     * one owned by this dialog.
     */
    private val channelsViewModel by activityViewModel<ChannelManagementViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sortDialogView = ComposeView(requireContext())

        sortDialogView.setContent {
            // Ties disposal of the composition to the view tree's lifecycle being destroyed, not
            // to the view being detached.
            sortDialogView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            PayTvTheme {
                val state = sortViewModel.state.collectAsStateWithLifecycle()
                val isTablet = DeviceUtils.isTablet()
                val uiState = state.value

                // A visible snackbar means the sort finished: reload on success, show the message and close.
                val snackBarUiState = uiState.snackBarState
                if (snackBarUiState.isVisible) {
                    // Keyed on the snackbar state, so the effect runs once per new state value
                    // instead of on every recomposition.
                    LaunchedEffect(snackBarUiState) {
                        // Errors are detected only by comparing the color with the palette's error
                        // color, so any other color counts as success.
                        if (snackBarUiState.color != GraphenePalette.error) {
                            channelsViewModel.showLoading()
                        }
                        this@SortChannelsDialogFragment.showSnackbarText(snackBarUiState.message, isError = snackBarUiState.color == GraphenePalette.error)
                        dismiss()
                    }
                }

                Dialog(
                    title = uiState.title,
                    description = uiState.description,
                    isCompact = !isTablet,
                    onUiEvent = { sortViewModel.onEvent(it) },
                    buttons = uiState.buttons
                )
            }
        }

        return sortDialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Actions arrive apart from state, so a Dismiss can close the dialog without any snackbar.
        launchAndCollect(sortViewModel.actions) { handleEvent(it) }
    }

    private fun handleEvent(event: SortInterstitialAction?) {
        when (event) {
            SortInterstitialAction.Dismiss -> dismiss()
            // A null action is ignored.
            null -> Unit
        }
    }

    companion object {
        fun newInstance() = SortChannelsDialogFragment()
    }
}
