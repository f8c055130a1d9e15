/*
 * Sealed set of user events that an interstitial screen reports upward.
 */
package app.ui.modal

sealed class InterstitialEvent {
    data object OnCloseClick : InterstitialEvent()
}
