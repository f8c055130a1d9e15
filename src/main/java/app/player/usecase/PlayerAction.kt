/*
 * Closed set of instructions telling the player what to do next; PlayerError carries the overlay
 * state to show.
 */
package app.player.usecase

import app.extensions.PlayerOverlayState

sealed class PlayerAction {
    data class PlayOnFabrix(val hasToStopPlayerController: Boolean = false) : PlayerAction()
    data object PlayOnCdn: PlayerAction()
    data object ContinuePlay : PlayerAction()
    data class PlayerError(val errorType: PlayerOverlayState) : PlayerAction()
    data object Seek2 : PlayerAction()
}
