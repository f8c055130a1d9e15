/*
 * Classifies PlayError values with boolean extension predicates that compare against specific
 * constants.
 */
package app.playerror

fun PlayError.isBlackoutArea() = this == PlayError.BlackoutAreaPlayError

fun PlayError.isBlackoutTarget() = this == PlayError.BlackoutTargetPlayError

/**
 * The combined Wi-Fi and mobile-network error counts as a blackout, but the single-network errors
 * do not.
 */
fun PlayError.isBlackout() = isBlackoutTarget() || isBlackoutArea() || isWifiAndMobileError()

fun PlayError.isMobileNetworkError() = this == PlayError.MNPlayError

/**
 * NoDataPlayError is playable, as Allowed is.
 */
fun PlayError.isPlayable() = this == PlayError.Allowed || this == PlayError.NoDataPlayError

fun PlayError.isWifiAndMobileError() = this == PlayError.WifiAndMNPlayError

fun PlayError.isWifiError() = this == PlayError.WifiPlayError
