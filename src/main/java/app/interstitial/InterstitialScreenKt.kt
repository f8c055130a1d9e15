/*
 * Shows an interstitial as a full screen. It picks the tablet or mobile versions of the remote and
 * fallback background images from the model. It then passes them, with the model's texts, buttons,
 * brand data and event callback, to Interstitial inside a full-size Column.
 */
package app.interstitial

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.modal.Interstitial
import interstitial.Interstitial

@Composable
fun InterstitialScreen(interstitial: Interstitial, isTablet: Boolean) {
    // The same isTablet flag picks both the remote image (backgroundImage) and the fallback image
    // (backgroundImageRes), so the two always match in device size.
    val remoteImage = if (isTablet)
        interstitial.remoteImageDataTablet
    else
        interstitial.remoteImageDataMobile
    val fallbackImage = if (isTablet)
        interstitial.fallbackImageDataTablet
    else
        interstitial.fallbackImageDataMobile
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        Interstitial(
            interstitial.title,
            interstitial.subtitle,
            interstitial.description,
            isTablet,
            interstitial.onUiEvent,
            actionItems = interstitial.buttons,
            caption = interstitial.brandName,
            brandImage = interstitial.brandImage,
            backgroundImage = remoteImage,
            backgroundImageRes = fallbackImage,
            footnote = interstitial.copyRight,
            brandLogo = interstitial.remoteProviderImageData
        )
    }
}
