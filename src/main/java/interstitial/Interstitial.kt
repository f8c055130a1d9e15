/*
 * Holds the texts, buttons, brand and per-device images with drawable fallbacks that an
 * interstitial screen shows, plus its UI event callback.
 */
package interstitial

import androidx.annotation.DrawableRes
import app.remoteimage.RemoteImageData
import ui.button.ButtonRowType
import app.ui.modal.InterstitialEvent

/**
 * Each field has a default, so callers pass only the parts they need.
 */
data class Interstitial(
    @DrawableRes
    val brandImage: Int? = null,
    val onUiEvent: (InterstitialEvent) -> Unit = {},
    val title: String = "",
    val subtitle: String = "",
    val description: String = "",
    val buttons: List<ButtonRowType.Button> = emptyList(),
    val remoteImageDataMobile: RemoteImageData? = null,
    val fallbackImageDataMobile: Int? = null,
    val remoteImageDataTablet: RemoteImageData? = null,
    val fallbackImageDataTablet: Int? = null,
    val brandName: String = "",
    val copyRight: String = "",
    val remoteProviderImageData: RemoteImageData? = null,
)
