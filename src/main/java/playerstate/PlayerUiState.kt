/*
 * Updates for the mini controls, with duration in seconds, and for enabling controls.
 */
package playerstate

sealed class PlayerUiState {
    data class ShowMiniControls(val durationInSeconds: Long, val isTrailer: Boolean) : PlayerUiState()
    data class EnableControls(val enabled: Boolean) : PlayerUiState()
    data class EnableForwardButton(val enabled: Boolean) : PlayerUiState()
}
