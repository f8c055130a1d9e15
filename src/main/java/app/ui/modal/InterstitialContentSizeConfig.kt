package app.ui.modal

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Insets of an interstitial's text and buttons; the defaults are the phone ones.
 */
class InterstitialContentSizeConfig(
    val start: Dp = 16.dp,
    val top: Dp = 48.dp,
    val end: Dp = 16.dp,
    val bottom: Dp = 32.dp,
)
