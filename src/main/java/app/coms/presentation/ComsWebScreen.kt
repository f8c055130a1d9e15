/*
 * Renders the COMS page as a Scaffold with a nav bar title, a WebView that loads coms.url and an
 * optional footer button, plus alert dialogs driven by ComsWebUiState flags. User actions go out
 * through ComsWebUiListener callbacks, and page messages arrive through a JavaScript bridge. The
 * payloadError flag gates the WebView in three places: it skips the first load, stops loading on
 * recomposition, and makes ComsWebViewClient block navigation.
 */
package app.coms.presentation

import app.security.ContextHolder
import android.webkit.WebView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.foundation.layout.Arrangement
import com.melvero.mca.go.R
import timing.TimeOffsets
import app.format.formatWithArgs
import app.navbar.NavBarIcon
import app.resources.getString
import compose.button.ButtonFixedFooterLayout
import compose.button.ClickEvent
import app.webview.configureWebView
import app.webview.enablePopupWindows
import webview.ComsWebUiListener
import webview.ComsWebUiState
import webview.JsBridge
import androidx.compose.foundation.layout.systemBarsPadding

/**
 * Main screen that displays the COMS WebView with appropriate navbar configuration
 */
@Composable
internal fun ComsWebScreen(
    uiState: ComsWebUiState,
    listener: ComsWebUiListener
) {

    val coms = uiState.coms

    // Shown for as long as showBackAlert is true; this composable keeps no state of its own, so
    // the dialog closes only when the flag is reset in uiState.
    if (uiState.showBackAlert) {
        AlertDialog2 (
            header = getString(R.string.popup_title_attention),
            body = getString(R.string.leave_where_you_are),
            tertiary = getString(R.string.cancel),
            primary = getString(R.string.aceptar),
            onPrimaryClick = listener.onAcceptBackAlert,
            onTertiaryClick = listener.onDismissBackAlert
        )
    }

    // The body inserts uiState.statusError into the format string, and acceptance is reported
    // through onPayloadErrorOkClick.
    if (uiState.payloadError) {
        AlertDialog2(
            header = getString(R.string.popup_error_header),
            body = formatWithArgs(getString(R.string.popup_payload_error_description), uiState.statusError),
            primary = getString(R.string.aceptar),
            onTertiaryClick = {},
            onPrimaryClick = listener.onPayloadErrorOkClick
        )
    }

    // The back icon appears only when the screen is opened from settings; otherwise the nav bar
    // gets a null icon.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            navBarTitle(
                text = coms.title,
                navBarIcon = if (uiState.isFromSettings) NavBarIcon(listener.onBackPressed, R.drawable.ic_return) else null,
                navBarConfig = ContextHolder.getInstance().get<TimeOffsets>()
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = paddingValues.calculateTopPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Compose runs factory once, when the view is created, and runs update on each
                // recomposition. The client, the bridge and the first load therefore use the
                // uiState from that first pass, and later payloadError changes reach the view only
                // through update.
                AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            configureWebView()
                            enablePopupWindows()
                            // The client gets uiState so it can block navigation while
                            // payloadError is set.
                            webViewClient = ComsWebViewClient(uiState)
                            // Page scripts reach the bridge under the name android, and each
                            // message is passed to listener.onMessageReceived.
                            addJavascriptInterface(
                                JsBridge(
                                    function = { message -> listener.onMessageReceived(message) }
                                ),
                                "android"
                            )
                            // No load starts when the screen opens already in the payload error
                            // state.
                            if (!uiState.payloadError) {
                                loadUrl(coms.url)
                            }
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    update = { webView ->
                        if (uiState.payloadError) webView.stopLoading()
                    }
                )
                // The footer button is only shown when the screen is not opened from settings.
                if (!uiState.isFromSettings) {
                    ButtonFixedFooterLayout(
                        text = coms.buttonText,
                        enabled = uiState.isFooterEnabled,
                        onClickEvent = { footerEvent ->
                            if (footerEvent == ClickEvent.PrimaryClick) {
                                // Only the primary click counts; other ClickEvent values from the
                                // footer are ignored.
                                listener.onButtonFooterClick()
                            }
                        },
                        isFixed = true
                    )
                }
            }
        }
    )
}
