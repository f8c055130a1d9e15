/*
 * Immutable snapshot for the sort-channels interstitial, holding its text, buttons and snackbar
 * content.
 */
package channelmanagement.viewmodels

import app.preferences.viewmodels.SnackbarContent
import ui.button.ButtonData

/**
 * Every field has a default, so the no-argument instance is an empty state.
 */
data class SortChannelsInterstitialUiState(
    val title: String = "",
    val description: String = "",
    val buttons: List<ButtonData> = listOf(),
    val snackBarState: SnackbarContent = SnackbarContent()
)
