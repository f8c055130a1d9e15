/*
 * Sealed set of player actions that a `when` can match exhaustively, carrying load status, a
 * line-up with its screen mode, an optional selected item and the zapping flag.
 */
package app.player.action

import com.melvero.mca.gvpclient.model.app.LineUpItem
import player.content.PlayerScreenMode

sealed class PlayerAction {

    data class UpdateProcessStatus(val status: LoadState) : PlayerAction()

    data class UpdateLineUp(
        val lineUp: List<LineUpItem>,
        val playerScreenMode: PlayerScreenMode,
    ) : PlayerAction()

    data class UpdateSelectedLineUpItem(val lineUpItem: LineUpItem?) : PlayerAction()

    data class OnZappingEnabled(val enabled: Boolean) : PlayerAction()
}
