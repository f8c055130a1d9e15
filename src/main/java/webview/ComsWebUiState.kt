package webview

/**
 * Defaults give the starting screen: no alert, no error, empty status text.
 */
data class ComsWebUiState(
        val isFromSettings: Boolean = false,
        val coms: ComsWeb = ComsWeb(),
        val showBackAlert: Boolean = false,
        val okReceived: Boolean = false,
        val payloadError: Boolean = false,
        val statusError: String = ""
) {
    /** The footer's accept button waits for the page's success message. */
    val isFooterEnabled: Boolean get() = okReceived
}
