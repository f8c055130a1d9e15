/*
 * Snapshot of the interstitial screen: the loading flag plus the built content, if any.
 */
package interstitial3

import interstitial.Interstitial

data class InterstitialUiState(
    val loading: Boolean = false,
    val interstitial: Interstitial? = null
)
