/*
 * Bundles the callbacks a web screen invokes for back presses, alerts, footer clicks, payload
 * errors and received messages.
 */
package webview

data class ComsWebUiListener(
        val onBackPressed: () -> Unit,
        val onPayloadErrorOkClick: () -> Unit,
        val onMessageReceived: (response: String) -> Unit,
        val onDismissBackAlert: () -> Unit,
        val onAcceptBackAlert: () -> Unit,
        val onButtonFooterClick: () -> Unit
)
