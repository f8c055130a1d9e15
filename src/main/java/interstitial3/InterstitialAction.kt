/*
 * Defines the one-shot actions the interstitial screen model sends to its host.
 */
package interstitial3

sealed interface InterstitialAction {
    data object Dismiss : InterstitialAction
}
