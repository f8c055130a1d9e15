/*
 * Width and height used to size the interstitial background image.
 */
package app.ui.modal

import androidx.compose.ui.unit.Dp

class InterstitialSizeConfig(
    val width: Dp,
    val height: Dp,
)
