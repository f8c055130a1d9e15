/*
 * Enumerates the possible outcomes of checking whether playback may proceed.
 */
package app.playerror

enum class PlayError {
    Unkwnow,
    Allowed,
    NoDataPlayError,
    WifiPlayError,
    MNPlayError,
    WifiAndMNPlayError,
    BlackoutTargetPlayError,
    BlackoutAreaPlayError,
    Send2TVPlayError
}
