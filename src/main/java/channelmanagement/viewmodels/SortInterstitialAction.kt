/*
 * Defines the user actions on the sort interstitial; Dismiss is the only one.
 */
package channelmanagement.viewmodels

sealed interface SortInterstitialAction {
    data object Dismiss : SortInterstitialAction
}
