package com.melvero.mca.go.coms

import androidx.compose.runtime.Composable
import app.coms.presentation.ComsWebScreen
import webview.ComsWebUiListener
import webview.ComsWebUiState

/** The first-use coms screen: the coms page with its accept footer. */
@Composable
internal fun ComsWebFtuScreen(listener: ComsWebUiListener, uiState: ComsWebUiState) =
    ComsWebScreen(uiState = uiState, listener = listener)
