/*
 * Models the screen as loading, as an error, or as idle with a channel list and an optional
 * selected channel.
 */
package app.jaldevo

sealed interface JaldeVoState {
    data object LoadingState : JaldeVoState

    data class IdleState(
        val channels: List<JaldeVoDisplay>,
        val selectedChannel: JaldeVoDisplay?
    ) : JaldeVoState

    data object ErrorState : JaldeVoState
}
